/*
 * Stand-in for the channel SDK's privacy agreement (com.kwai.common.permission).
 */
package com.kwai.common.permission;

public class PermissionRemindManager {
    public interface PermissionAgreeClickListener {
        void onAgree();
    }
}
