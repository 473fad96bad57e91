/*
 * Declares the single entry point that starts a login with credentials and an image value.
 */
package com.chat.android.continental.login;

public interface ILoginInteractor {

    void loginWithUserName(String userName, String password, String imgBase64);

}
