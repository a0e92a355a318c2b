package events;

import com.cometchat.pro.core.Call;

/**
 * The call was answered on this device; the ringing ends.
 */
public class AnswerCallEvent {
    private final Call call;

    public AnswerCallEvent(Call call) {
        this.call = call;
    }

    public Call getCall() {
        return call;
    }
}
