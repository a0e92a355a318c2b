package response;

/**
 * Answer of the chat service to the creation of a chat user (ApiService.registerCometChatUser).
 * Nothing in the app reads its content.
 */
public class RegisterUserResponse {
}
