// Stand-in for Firebase Auth: accounts live in memory (e-mail and password, Google and Facebook
// tokens, phone numbers) and fail with the error codes Firebase reports. Tests reset it with
// FirebaseAuth.resetForTests(); completion listeners run on the main looper, as on a device.
package com.google.firebase.auth;

import android.util.Patterns;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String UID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final List<FirebaseUser> users = new ArrayList<>();
    private final Map<String, FirebaseUser> byEmail = new HashMap<>();
    private final Map<String, FirebaseUser> byProviderToken = new HashMap<>();
    // verification id -> phone number it was sent to
    final Map<String, String> verifications = new HashMap<>();
    private final List<String> passwordResetsSent = new ArrayList<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** For tests: forgets every account, verification and the signed-in user. */
    public static void resetForTests() {
        synchronized (INSTANCE) {
            INSTANCE.users.clear();
            INSTANCE.byEmail.clear();
            INSTANCE.byProviderToken.clear();
            INSTANCE.verifications.clear();
            INSTANCE.passwordResetsSent.clear();
            INSTANCE.currentUser = null;
        }
    }

    /** For tests: the addresses a password reset was sent to, oldest first. */
    public static List<String> passwordResetsSentForTests() {
        synchronized (INSTANCE) {
            return new ArrayList<>(INSTANCE.passwordResetsSent);
        }
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized String getUid() {
        return currentUser == null ? null : currentUser.uid;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /**
     * Checks the address, duplicates and password length against the in-memory accounts only,
     * where the real method asks the Firebase server.
     */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        requireNonEmpty(email);
        requireNonEmpty(password);
        if (!isEmail(email)) {
            return failed(invalidEmail());
        }
        if (byEmail.containsKey(key(email))) {
            return failed(new FirebaseAuthUserCollisionException("ERROR_EMAIL_ALREADY_IN_USE",
                    "The email address is already in use by another account."));
        }
        if (password.length() < 6) {
            return failed(new FirebaseAuthWeakPasswordException("ERROR_WEAK_PASSWORD",
                    "The given password is invalid. [ Password should be at least 6 characters ]",
                    "Password should be at least 6 characters"));
        }
        FirebaseUser user = newUser(email.trim(), password);
        byEmail.put(key(email), user);
        return signedIn(user);
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        requireNonEmpty(email);
        requireNonEmpty(password);
        if (!isEmail(email)) {
            return failed(invalidEmail());
        }
        FirebaseUser user = byEmail.get(key(email));
        if (user == null) {
            return failed(userNotFound());
        }
        if (!user.password.equals(password)) {
            return failed(new FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD",
                    "The password is invalid or the user does not have a password."));
        }
        return signedIn(user);
    }

    // Google and Facebook tokens name one account each; a phone credential signs in the account holding that number.
    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential instanceof PhoneAuthCredential) {
            PhoneAuthCredential phone = (PhoneAuthCredential) credential;
            Exception wrong = checkCode(phone);
            if (wrong != null) {
                return failed(wrong);
            }
            String number = verifications.get(phone.verificationId);
            for (FirebaseUser user : users) {
                if (number.equals(user.phoneNumber)) {
                    return signedIn(user);
                }
            }
            FirebaseUser user = newUser(null, null);
            user.phoneNumber = number;
            return signedIn(user);
        }
        // Tokens are not verified: any provider and token pair not seen before makes a new
        // account, unlike Firebase, which checks the token with its provider.
        String providerKey = credential.provider + ":" + credential.secret;
        FirebaseUser user = byProviderToken.get(providerKey);
        if (user == null) {
            user = newUser(null, null);
            byProviderToken.put(providerKey, user);
        }
        return signedIn(user);
    }

    /**
     * Only records the address for passwordResetsSentForTests; no e-mail is sent, as the real
     * method would send.
     */
    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        requireNonEmpty(email);
        if (!isEmail(email)) {
            return failed(invalidEmail());
        }
        if (!byEmail.containsKey(key(email))) {
            return failed(userNotFound());
        }
        passwordResetsSent.add(email.trim());
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    synchronized Task<Void> linkPhone(FirebaseUser user, PhoneAuthCredential credential) {
        Exception wrong = checkCode(credential);
        if (wrong != null) {
            return failed(wrong);
        }
        String number = verifications.get(credential.verificationId);
        for (FirebaseUser other : users) {
            if (other != user && number.equals(other.phoneNumber)) {
                return failed(new FirebaseAuthUserCollisionException("ERROR_CREDENTIAL_ALREADY_IN_USE",
                        "This credential is already associated with a different user account."));
            }
        }
        user.phoneNumber = number;
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    /**
     * Stores a random id for the number and sends no SMS, unlike real phone verification.
     */
    synchronized String startVerification(String phoneNumber) {
        String verificationId = "verification-" + randomId(20);
        verifications.put(verificationId, phoneNumber);
        return verificationId;
    }

    private Exception checkCode(PhoneAuthCredential credential) {
        if (credential.verificationId == null || !verifications.containsKey(credential.verificationId)) {
            return new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_ID",
                    "The verification ID used to create the phone auth credential is invalid.");
        }
        // The code must equal the one static PhoneAuthProvider.smsCode, not a code texted to that
        // number as with Firebase.
        if (credential.secret == null || !credential.secret.equals(PhoneAuthProvider.smsCode)) {
            return new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_CODE",
                    "The sms verification code used to create the phone auth credential is invalid. "
                            + "Please resend the verification code sms and be sure to use the verification code provided by the user.");
        }
        return null;
    }

    private FirebaseUser newUser(String email, String password) {
        FirebaseUser user = new FirebaseUser(randomId(28), email, password);
        users.add(user);
        return user;
    }

    /**
     * Sets the current user at once and returns a task that is already complete, whereas real
     * sign-in completes after a server reply.
     */
    private Task<AuthResult> signedIn(final FirebaseUser user) {
        currentUser = user;
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        source.setResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
        return source.getTask();
    }

    private static <T> Task<T> failed(Exception e) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setException(e);
        return source.getTask();
    }

    private static FirebaseAuthInvalidCredentialsException invalidEmail() {
        return new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_EMAIL", "The email address is badly formatted.");
    }

    private static FirebaseAuthInvalidUserException userNotFound() {
        return new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND",
                "There is no user record corresponding to this identifier. The user may have been deleted.");
    }

    private static void requireNonEmpty(String s) {
        if (s == null || s.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
    }

    private static boolean isEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    private static String key(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }

    static String randomId(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(UID_CHARS.charAt(RANDOM.nextInt(UID_CHARS.length())));
        }
        return sb.toString();
    }
}
