// Stand-in for the Hyphenate (Easemob) IM SDK's EMOptions: client options given to EMClient.init (none are used here).
package com.hyphenate.chat;

public class EMOptions {
}
