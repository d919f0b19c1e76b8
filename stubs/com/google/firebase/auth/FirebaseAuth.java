// Stand-in for Firebase's com.google.firebase.auth.FirebaseAuth: nobody is signed in. signInWithCredential
// succeeds with the user a run or test handed to setNextResult, else fails; auth state listeners run on
// the main looper when added and whenever the user changes.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static FirebaseAuth instance;
    private static FirebaseUser nextResult;

    private FirebaseUser currentUser;
    private final List<AuthStateListener> listeners = new ArrayList<>();

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** Stand-in only: the user the next signInWithCredential signs in (null: the next one fails). */
    public static synchronized void setNextResult(FirebaseUser user) {
        nextResult = user;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        FirebaseUser user;
        synchronized (FirebaseAuth.class) {
            user = nextResult;
            nextResult = null;
        }
        if (user != null) {
            currentUser = user;
            source.setResult(new AuthResult(user));
            notifyListeners();
        } else {
            source.setException(new Exception("The " + credential.getProvider() + " sign-in was not accepted"));
        }
        return source.getTask();
    }

    public void signOut() {
        if (currentUser != null) {
            currentUser = null;
            notifyListeners();
        }
    }

    public void addAuthStateListener(final AuthStateListener listener) {
        listeners.add(listener);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listeners.contains(listener)) {
                listener.onAuthStateChanged(this);
            }
        });
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (AuthStateListener listener : new ArrayList<>(listeners)) {
                listener.onAuthStateChanged(this);
            }
        });
    }
}
