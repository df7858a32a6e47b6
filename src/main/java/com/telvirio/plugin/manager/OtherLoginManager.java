/*
 * Signs a player in through Google (via Firebase), Facebook or Naver and passes the resulting
 * token on to a receiver. init starts Firebase and the Naver client, and login records the chosen
 * type and starts that provider. For Google and Facebook, the host activity has to forward its
 * result to onActivityResult for the flow to continue. A Google or Facebook success goes to the
 * bind listener when one is set, otherwise to the login presenter; a Naver success goes only to
 * the presenter, and failures go only to the BKLoginInf callback. setBindCallback clears the fail
 * callback, while setCallBack and setLoginPresenter clear the bind listener.
 */
package com.telvirio.plugin.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.telvirio.listener.BKArgsListener;
import com.telvirio.listener.BKLoginInf;
import com.telvirio.plugin.listener.NaverInf;
import com.telvirio.plugin.manager.tool.LoginType;
import com.telvirio.protocol.param.FaceBookParams;
import com.telvirio.protocol.param.GoogleParams;
import com.telvirio.protocol.param.NaverParams;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import app.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

import presenter.LoginPresenter;

import org.json.JSONObject;

/**
 * getInstance returns one shared instance, though the public constructor allows others; because
 * receivers and provider clients are fields, each instance tracks one login flow at a time.
 */
public class OtherLoginManager {
    private final String TAG = "OtherLoginManager";


    /**
     * Request code for the Google sign-in screen; onActivityResult compares against it to route
     * the result.
     */
    private final int GoogleCode = 2001;
    private final int FaceBookCode = 2002;
    private long lastClickLoginTime = 0L;
    private final long mDelay = 3000L;
    /**
     * Gates the logs of account ids, emails and Graph responses.
     */
    private boolean debug = true;

    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Set by googleLogin and read by firebaseAuthWithGoogle, so googleLogin must have run on this
     * instance before a Google result arrives.
     */
    private FirebaseAuth mAuth;
    private BKArgsListener bindBKListener;
    private BKLoginInf callBack;
    /**
     * Created anew for each Facebook login and left set afterwards, so onActivityResult keeps
     * forwarding results to the latest one.
     */
    private CallbackManager callbackManager;
    private LoginPresenter loginPresenter;
    /**
     * Passed with each failure so the receiver knows which provider failed.
     */
    private LoginType curLogin;

    private static class LoginManagerBuilder {
        public static final OtherLoginManager INSTANCE = new OtherLoginManager();
    }

    public OtherLoginManager() {
    }

    public static OtherLoginManager getInstance() {
        return LoginManagerBuilder.INSTANCE;
    }

    //Initialize
    public void init(Context context) {
        Log.e(TAG, "initializeApp");

        FirebaseApp.initializeApp(context);


        NaverManagerInf.getInstance().loginInit(context,
                AppConfig.getNaverClientId(),
                AppConfig.getNaverClientSecret(),
                AppConfig.getNaverClientName());

    }

    //Start login
    public void login(Activity act, LoginType type) {
        // The type is saved before dispatch so that later asynchronous failures can report it; a
        // type outside these three cases starts nothing.
        curLogin = type;
        switch (type) {
            case GOOGLE:
                googleLogin(act);
                break;
            case FACEBOOK:
                facebookLogin(act);
                break;
            case NAVER:
                naverLogin(act);
                break;
        }
    }

    public void setBindCallback(BKArgsListener listener) {
        // In binding mode the fail callback is dropped, so binding failures reach no receiver from
        // here.
        callBack = null;
        bindBKListener = listener;
    }

    public void setCallBack(BKLoginInf bkInf) {
        // Clearing the bind listener sends Google and Facebook successes to the presenter instead.
        bindBKListener = null;
        callBack = bkInf;
    }

    //set Data
    public void setLoginPresenter(LoginPresenter presenter) {
        // Leaves the fail callback in place and clears only the bind listener.
        bindBKListener = null;
        loginPresenter = presenter;
    }

    //===========================================Google login================================================================
    private void googleLogin(Activity act) {
        // mAuth is taken before the sign-in screen opens, because firebaseAuthWithGoogle uses it
        // when the result comes back.
        mAuth = FirebaseAuth.getInstance();

        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(AppConfig.getGoogleClientId())
                .requestEmail()
                .build();
        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(act, gso);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The result comes back through the host's onActivityResult, which must pass it on here
        // with GoogleCode intact.
        act.startActivityForResult(signInIntent, GoogleCode);
    }

    private void firebaseAuthWithGoogle(final Activity act, String idToken) {

        // Only the Google ID token is used; the access token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(act, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success
                            Log.e(TAG, "signInWithCredential:success");
                            final FirebaseUser user = mAuth.getCurrentUser();

                            if (debug)
                                Log.e(TAG, "id=" + user.getUid());
                            // The bind listener takes priority; otherwise the presenter receives
                            // GoogleParams built from the Firebase user's ID token.
                            if (bindBKListener != null) {
                                bindBKListener.onSuccess(user.getIdToken(false).getResult());
                            } else if (loginPresenter != null) {
                                loginPresenter.loginWithGoogle(act, new GoogleParams(user.getIdToken(false).getResult()));
                            }
                        } else {
                            // A failure goes only to callBack, tagged with the current login type.
                            if (callBack != null)
                                callBack.onFail("google login fail",curLogin);
                            // If sign in fails, notify the callback.
                            Log.e(TAG, "signInWithCredential:failure", task.getException());
                        }

                    }
                });
    }

    //===========================================FaceBook login================================================================

    private void facebookLogin(final Activity act) {

        // Logging out any earlier Facebook session first makes each call start a fresh login.
        LoginManager.getInstance().logOut();

        callbackManager = CallbackManager.Factory.create();

        List<String> permissionNeeds = new ArrayList<>();
        permissionNeeds.add("public_profile");
        permissionNeeds.add("email");
        // Requests profile and email permissions; the result arrives later through
        // onActivityResult, and by then the callback below is registered on this callbackManager.
        LoginManager.getInstance().logInWithReadPermissions(act, permissionNeeds);

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(final LoginResult loginResult) {
                // The Graph "me" request fetches the email that belongs to the new access token.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {

                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                // email stays empty when Graph returns an error or the field is
                                // missing, because getString throws and the catch absorbs it;
                                // login then continues with the empty email.
                                String email = "";
                                try {
                                    if (null != response.getError()) {
                                        if (debug) Log.e(TAG, "email error: " + response.getError() + "");
                                    } else {
                                        email = object.getString("email");

                                        if (debug) Log.e(TAG, "email scuccess: " + object.toString());
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Same priority as Google: the bind listener first, otherwise the
                                // presenter with the token and email.
                                if (bindBKListener != null) {
                                    bindBKListener.onSuccess(loginResult.getAccessToken(), email);
                                } else if (loginPresenter != null) {
                                    loginPresenter.loginWithFacebook(act, new FaceBookParams(loginResult.getAccessToken(), email));
                                }
                            }
                        });

                Bundle bundle = new Bundle();
                // Only these fields are requested, and only email is read from the reply.
                bundle.putString("fields", "last_name,first_name,email");
                request.setParameters(bundle);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                Log.e(TAG, "ccc facebook : ");
                // Cancel and error are reported only through callBack.
                if (callBack != null) callBack.onFail("facebook cancel",curLogin);
            }

            @Override
            public void onError(FacebookException e) {
                Log.e(TAG, "eee facebook error: " + e + "");
                if (callBack != null) callBack.onFail(e.getMessage(),curLogin);

            }
        });

    }

    //===========================================Naver login================================================================

    private void naverLogin(final Activity act) {
        // The Naver result arrives through the NaverInf callback rather than through
        // onActivityResult.
        NaverManagerInf.getInstance().login(act, new NaverInf() {
            @Override
            public void login(boolean result, String data) {
                if (result) {
                    // A Naver success goes only to the presenter, wrapped in NaverParams; a bind
                    // listener that is set is not called.
                    if (loginPresenter != null)
                        loginPresenter.loginWithNaver(act, new NaverParams(data));
                } else {
                    // On failure, data holds the message passed to callBack.
                    if (callBack != null) callBack.onFail(data,curLogin);
                }
            }
        });
    }

    //===========================================Other================================================================


    public void onActivityResult(final Activity act, int requestCode, int resultCode, Intent data) {
        // Forwarded for every request code; callbackManager stays null until a Facebook login has
        // run.
        if (callbackManager != null) callbackManager.onActivityResult(requestCode, resultCode, data);

        // Only the Google request code continues here; Facebook results are handled by the
        // callback manager above.
        if (requestCode == GoogleCode) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in fails or is cancelled, and the catch
                // turns that into a failure report with the status code logged.
                GoogleSignInAccount account = task.getResult(ApiException.class);

                if (debug) Log.e(TAG, "firebaseAuthWithGoogle id:" + account.getId());
                if (debug) Log.e(TAG, "firebaseAuthWithGoogle email:" + account.getEmail());

                // Exchanges the account's ID token for a Firebase sign-in; the token is present
                // because googleLogin asked for it with requestIdToken.
                firebaseAuthWithGoogle(act, account.getIdToken());

            } catch (ApiException e) {
                Log.e(TAG, "Google sign in failed: msg=" + e + "  code=" + e.getStatusCode());
                // The message is prefixed with "google:" before it goes to callBack.
                if (callBack != null) callBack.onFail("google:" + e.getMessage(),curLogin);
            }
        }
    }
}
