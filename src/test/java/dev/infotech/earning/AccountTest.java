/*
 * Exercises registration and login through the real screens against the local backend, asserting
 * on the latest toast, on whether an activity is finishing and on what the backend reports
 * afterwards. fill drives RegisterActivity's form; BackendTestSupport supplies sign-in, user
 * creation and the following of started activities.
 */
package dev.infotech.earning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import dev.infotech.network.AppConstants;

public class AccountTest extends BackendTestSupport {

    /**
     * Each call starts a new RegisterActivity and submits it, so assertions after it read only the
     * latest toast.
     */
    private static RegisterActivity fill(String name, String mobile, String code, String password, String confirm) {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        type(register, R.id.et_regis_username, name);
        type(register, R.id.et_regis_mobile, mobile);
        type(register, R.id.et_regis_code, code);
        type(register, R.id.et_regis_pass, password);
        type(register, R.id.et_regis_cpass, confirm);
        click(register, R.id.button_submit);
        return register;
    }

    @Test
    public void registerWithReferralCodeOpensLoginAndCreditsReferrer() throws Exception {
        signIn();
        // Uses the signed-in user's own referral code, so the new registration credits that user;
        // with refer_bonus=1 in the settings file, that user's refer_earn becomes "1".
        // currentRequest still holds the first user when userRow runs, because the new user never
        // logs in.
        RegisterActivity register = fill("Ravi", newMobile(), AppConstants.currentRequest.getReferCode(), "pw", "pw");
        assertEquals("Register Successfully", ShadowToast.getTextOfLatestToast());
        follow(register, LoginActivity.class);
        assertEquals("1", userRow("myearning.php").getString("refer_earn"));
    }

    @Test
    public void registerRefusesMissingFieldsMismatchTakenMobileAndUnknownCode() throws Exception {
        fill("", newMobile(), "", "pw", "pw");
        assertEquals("Please enter Username", ShadowToast.getTextOfLatestToast());
        fill("Ravi", newMobile(), "", "pw", "px");
        assertEquals("Password and Confirm password not matched", ShadowToast.getTextOfLatestToast());
        // register() has already put this number on the backend, so the form hits the
        // duplicate-mobile check.
        fill("Ravi", register(), "", "pw", "pw");
        assertEquals("Mobile number already registered", ShadowToast.getTextOfLatestToast());
        RegisterActivity register = fill("Ravi", newMobile(), "NOCODE", "pw", "pw");
        assertEquals("Invalid referral code", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
        String url = AppConstants.registerUrl;
        // Points registration at a local address the test expects nothing to answer, to check the
        // connection error and that the screen stays open; the finally restores the URL for later
        // tests.
        AppConstants.registerUrl = "http://127.0.0.1:9/register.php";
        try {
            assertFalse(fill("Ravi", newMobile(), "", "pw", "pw").isFinishing());
            assertEquals("Error connecting server", ShadowToast.getTextOfLatestToast());
        } finally {
            AppConstants.registerUrl = url;
        }
        // register is the earlier instance that got "Invalid referral code" and stayed open;
        // tv_already closes it.
        click(register, R.id.tv_already);
        assertTrue(register.isFinishing());
    }

    @Test
    public void loginKeepsTheUserAndNextStartSkipsTheForm() throws Exception {
        MainActivity main = signIn().get();
        SharedPreferences prefs = main.getSharedPreferences("login", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("isLog", false));
        assertEquals("Asha", prefs.getString(AppConstants.userNameKey, null));
        String userId = AppConstants.currentRequest.getUserId();
        // Simulates a later app start: a stored ad count and a cleared in-memory user must both
        // come back from the preferences when LoginActivity opens and skips its form.
        prefs.edit().putInt("adcount", 1).apply();
        AppConstants.currentRequest = null;
        follow(Robolectric.setupActivity(LoginActivity.class), MainActivity.class);
        assertEquals(userId, AppConstants.currentRequest.getUserId());
        assertEquals("Asha", AppConstants.currentRequest.getName());
        assertEquals(1, AppConstants.count);
    }

    @Test
    public void loginRefusesWrongPasswordAndLinksToRegister() throws Exception {
        // The number was registered with "secret", so "wrong" passes validate and is refused by
        // the backend.
        LoginActivity login = logIn(register(), "wrong");
        assertEquals("Invalid mobile number or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        click(login, R.id.tv_register);
        follow(login, RegisterActivity.class);
    }
}
