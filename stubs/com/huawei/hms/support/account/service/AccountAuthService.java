package com.huawei.hms.support.account.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;

/**
 * Stand-in for HMS account's sign-in service: gives the intent of Huawei's sign-in screen and
 * signs out.
 */
public interface AccountAuthService {
    Intent getSignInIntent();

    Task<Void> signOut();
}
