package events;

/**
 * Whether the call screen wants the speaker on.
 */
public class SetSpeakerOnRequired {
    private final boolean required;

    public SetSpeakerOnRequired(boolean required) {
        this.required = required;
    }

    public boolean isRequired() {
        return required;
    }
}
