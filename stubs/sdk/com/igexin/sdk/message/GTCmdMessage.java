// Stand-in for the Getui push SDK's GTCmdMessage (com.igexin.sdk.message): a command result; the stand-in sends none.
package com.igexin.sdk.message;

public abstract class GTCmdMessage {
    public abstract int getAction();
}
