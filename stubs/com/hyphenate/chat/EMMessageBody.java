// Stand-in for the Hyphenate (Easemob) IM SDK's EMMessageBody: base of message bodies.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
