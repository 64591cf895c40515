/*
 * Stand-in for the ad SDK's default strategy (com.kwai.allin.ad.config.model).
 */
package com.kwai.allin.ad.config.model;

public class DefaultADStrategy {
}
