package cn.smssdk;

/** Stand-in for Mob SMSSDK's pre-send hook: return true to stop the code being sent. */
public interface OnSendMessageHandler {

	boolean onSendMessage(String country, String phone);
}
