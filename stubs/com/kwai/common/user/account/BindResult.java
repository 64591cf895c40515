/*
 * Stand-in for the channel SDK's bind result (com.kwai.common.user.account).
 */
package com.kwai.common.user.account;

public class BindResult {
}
