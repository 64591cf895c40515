/*
 * Adds nothing to IdentityBean; carries only its kpn and user id.
 */
package com.kuaishou.game.security.bean;

public class UserInfoBean extends IdentityBean {
}
