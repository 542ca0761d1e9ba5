// Stand-in for the Getui push SDK's GTNotificationMessage (com.igexin.sdk.message): a notification; the stand-in sends none.
package com.igexin.sdk.message;

public abstract class GTNotificationMessage {
}
