/*
 * Stand-in for the channel SDK's pay formatting (com.kwai.common.utils.GatewayPayUtils): an amount
 * in fen as yuan with two decimals, 500 as "5.00".
 */
package com.kwai.common.utils;

import java.math.BigDecimal;

public class GatewayPayUtils {
    public static String getMoneyStrWithTwoDecimal(long fen) {
        return BigDecimal.valueOf(fen, 2).toPlainString();
    }
}
