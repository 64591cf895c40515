/*
 * Scan item that ScanEngine queries; its getValues numbers are added only when isValid returns
 * true.
 */
package com.kuaishou.game.security.core.scan;

import java.util.ArrayList;

/**
 * 可提供扫描结果的扫描项
 */
public interface ScanResultSource {
    ArrayList<Long> getValues();
    boolean isValid();
}
