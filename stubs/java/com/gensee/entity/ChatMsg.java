// Stand-in for the Gensee live-classroom SDK's a chat message; the stand-in services never produce one.
package com.gensee.entity;

public class ChatMsg {
}
