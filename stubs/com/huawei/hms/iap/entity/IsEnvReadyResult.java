package com.huawei.hms.iap.entity;

/**
 * Stand-in for HMS IAP's environment check result: its mere arrival means IAP can be used.
 */
public class IsEnvReadyResult {
}
