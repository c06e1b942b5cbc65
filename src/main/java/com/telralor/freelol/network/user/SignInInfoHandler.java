/*
 * Connects the sign-info request to SignIn. It listens only while the callback's shouldNotify says
 * so, parses the response into the shared SignIn state and passes the outcome to onInfo.
 */
package com.telralor.freelol.network.user;

import com.telralor.freelol.network.ResultListener;

class SignInInfoHandler implements ResultListener {
    final SignIn signIn ;
    final SignIn.SignInCallback callback ;

    SignInInfoHandler(SignIn signIn, SignIn.SignInCallback callback) {
        this.signIn = signIn;
        this.callback = callback;
    }

    @Override
    public boolean isListening() {
        return this.callback.shouldNotify();
    }

    @Override
    public void onResult(Object obj, String content, boolean error) {
        boolean result = this.signIn.handleResponse(content, error);
        this.callback.onInfo(result);
    }
}
