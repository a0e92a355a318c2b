package events;

import com.cometchat.pro.core.Call;

/**
 * The user hung up on the ongoing call screen: the call ends with the chat service.
 */
public class OnCallRejectService extends EndOngoingCallEvent {
    private final Call call;

    public OnCallRejectService(Call call) {
        super("rejected");
        this.call = call;
    }

    public Call getCall() {
        return call;
    }
}
