/*
 * Pairs a bot type with a bot ID; the empty constructor sets both to "", not null.
 */
package com.tencent.ai.sdk.recognition;

public class ChatBot {
	
	public String sBotType;
	public String sBotID;
	
	public ChatBot() {
		sBotType = "";
		sBotID = "";
	}
	
	public ChatBot( String botType ,String botID ) {
		sBotType = botType;
		sBotID = botID;
	}

}
