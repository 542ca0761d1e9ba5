// Stand-in for the Getui push SDK's SetTagCmdMessage (com.igexin.sdk.message): a set-tag result; the stand-in sends none.
package com.igexin.sdk.message;

public abstract class SetTagCmdMessage extends GTCmdMessage {
    public abstract String getSn();

    public abstract String getCode();
}
