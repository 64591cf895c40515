/*
 * Declares a type with no fields or methods, so instances carry no data.
 */
package com.kuaishou.game.security.model;

public class EmptyModel {
}
