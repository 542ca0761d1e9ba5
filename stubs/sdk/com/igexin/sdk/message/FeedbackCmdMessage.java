// Stand-in for the Getui push SDK's FeedbackCmdMessage (com.igexin.sdk.message): a feedback result; the stand-in sends none.
package com.igexin.sdk.message;

public abstract class FeedbackCmdMessage extends GTCmdMessage {
    public abstract String getAppid();

    public abstract String getTaskId();

    public abstract String getActionId();

    public abstract String getResult();

    public abstract long getTimeStamp();

    public abstract String getClientId();
}
