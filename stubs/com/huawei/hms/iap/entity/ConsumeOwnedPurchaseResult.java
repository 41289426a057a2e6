package com.huawei.hms.iap.entity;

/**
 * Stand-in for HMS IAP's consume result: its mere arrival means the purchase was consumed.
 */
public class ConsumeOwnedPurchaseResult {
}
