package events;

import com.cometchat.pro.core.Call;

/**
 * The user accepted the ringing call; the ringing service accepts it with the chat service.
 */
public class CallServiceEvent {
    private final Call call;

    public CallServiceEvent(Call call) {
        this.call = call;
    }

    public Call getCall() {
        return call;
    }
}
