/*
 * Tests sign-in and account gating with Robolectric against AppServer. The accounts are userID 1
 * ready, 2 unverified, 3 terms and 4 phone, each with the flags that send Splash to a different
 * screen. Login, the forgotten password, email verification, phone verification and the terms
 * dialog are driven through their views. Mailed passwords, links and texted codes are read back
 * from the server's log with fromLog. Results are checked through the next started intent, toasts,
 * dialogs and the stored preferences.
 */
package com.dalnotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.dalnotor.app.R;
import com.dalnotor.helper.VerificationDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

public class SignInTest extends AppTestBase {

    private void assertOpens(Class<?> screen, Intent next) {
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    private void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void splashWithoutStoredLoginOpensLogin() throws Exception {
        start(Splash.class, null);
        assertOpens(Login.class, nextStarted());
    }

    @Test
    public void splashOpensTheScreenEachAccountsFlagsCallFor() throws Exception {
        // Each row holds the email, the password, the userID, the screen Splash should open, and
        // the expected isUser_Terms extra. The extra is read with default true, so a missing extra
        // counts as true. Only the terms account expects false.
        Object[][] accounts = {
                {"unverified@example.com", "unverified123", "2", VerifyAccount.class, true},
                {"terms@example.com", "terms123", "3", MyAccessibility.class, false},
                {"phone@example.com", "phone123", "4", DeviceVerification.class, true},
                {"ready@example.com", "ready123", "1", MyAccessibility.class, true}};
        for (Object[] account : accounts) {
            storeLogin((String) account[0], (String) account[1], (String) account[2]);
            start(Splash.class, null);
            Intent next = nextStarted();
            assertOpens((Class<?>) account[3], next);
            // The email is passed as the assertion message, so a failure names the account.
            assertEquals((String) account[0], account[4], next.getBooleanExtra("isUser_Terms", true));
        }
    }

    @Test
    public void splashStopsUnlessEveryPermissionIsGranted() {
        // Denying one permission makes Splash request all five. The result code -1
        // (PERMISSION_DENIED) in the last slot must finish it, while all 0 (PERMISSION_GRANTED)
        // must keep it open.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION};
        Splash splash = start(Splash.class, null);
        assertEquals(asked.length, shadowOf(splash).getLastRequestedPermission().requestedPermissions.length);
        // Robolectric does not answer permission requests, so the result callback is invoked
        // directly.
        splash.onRequestPermissionsResult(Splash.MY_PERMISSIONS_REQUEST_CAMERA, asked, new int[]{0, 0, 0, 0, -1});
        assertTrue(splash.isFinishing());

        Splash granted = start(Splash.class, null);
        granted.onRequestPermissionsResult(Splash.MY_PERMISSIONS_REQUEST_CAMERA, asked, new int[]{0, 0, 0, 0, 0});
        assertFalse(granted.isFinishing());
    }

    @Test
    public void loginTellsWhatIsWrongAndGoesNowhere() throws Exception {
        Login login = start(Login.class, null);
        // The first three checks run on the device and toast at once. The wrong password needs the
        // server's answer, so the test waits for that toast, and afterwards nothing is started or
        // stored.
        click(login.findViewById(R.id.btnLogin));
        assertEquals("Please enter your email.", ShadowToast.getTextOfLatestToast());
        type(login, R.id.etEmail, "ready@example");
        click(login.findViewById(R.id.btnLogin));
        assertEquals("Please enter a valid email.", ShadowToast.getTextOfLatestToast());
        type(login, R.id.etEmail, "ready@example.com");
        click(login.findViewById(R.id.btnLogin));
        assertEquals("Please enter your password.", ShadowToast.getTextOfLatestToast());
        type(login, R.id.etPassword, "wrong");
        click(login.findViewById(R.id.btnLogin));
        waitForToast("The email or password is wrong.");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("", stored("userID"));
    }

    @Test
    public void loginStoresTheAccountAndOpensTheNextScreen() throws Exception {
        Login login = start(Login.class, null);
        type(login, R.id.etEmail, "phone@example.com");
        type(login, R.id.etPassword, "phone123");
        click(login.findViewById(R.id.btnLogin));
        assertOpens(DeviceVerification.class, nextStarted());
        assertEquals("phone@example.com", stored("email"));
        assertEquals("phone123", stored("password"));
        assertEquals("4", stored("userID"));
    }

    @Test
    public void forgotPasswordMailsANewPasswordThatReplacesTheOldOne() throws Exception {
        Login login = start(Login.class, null);
        type(login, R.id.etEmail, "ready@example.com");
        click(login.findViewById(R.id.tVForgotPassword));
        waitForToast("We have emailed you a new password.");
        // fromLog takes the newest matching log line, and the password is the run of non-space
        // characters after the prefix.
        String newPassword = fromLog("mail to ready@example.com: Your new password: (\\S+)");

        // The old password must now fail and the mailed one must open the app.
        type(login, R.id.etPassword, "ready123");
        click(login.findViewById(R.id.btnLogin));
        waitForToast("The email or password is wrong.");
        type(login, R.id.etPassword, newPassword);
        click(login.findViewById(R.id.btnLogin));
        assertOpens(MyAccessibility.class, nextStarted());
    }

    @Test
    public void emailIsVerifiedByTheMailedLink() throws Exception {
        storeLogin("unverified@example.com", "unverified123", "2");
        VerifyAccount verify = start(VerifyAccount.class, null);
        click(verify.findViewById(R.id.btnCheckStatus));
        waitForToast("Please verify your account.");
        click(verify.findViewById(R.id.btnResendEmail));
        waitForToast("We have resent your verification email. Please check your inbox");

        String link = fromLog("mail to unverified@example.com: Please verify your account: (\\S+)");
        // Opening the mailed link through the proxy marks the email verified. The next check then
        // opens MyAccessibility with isUser_Terms false, since the terms are not yet accepted.
        assertEquals(200, ((HttpURLConnection) new URL(link).openConnection()).getResponseCode());
        click(verify.findViewById(R.id.btnCheckStatus));
        Intent next = nextStarted();
        assertOpens(MyAccessibility.class, next);
        assertFalse(next.getBooleanExtra("isUser_Terms", true));
    }

    @Test
    public void backFromEmailVerificationLogsOut() throws Exception {
        storeLogin("unverified@example.com", "unverified123", "2");
        VerifyAccount verify = start(VerifyAccount.class, null);
        // Going back logs out, clearing both the stored email and the userID.
        click(verify.findViewById(R.id.tVBackFrmVerifyACC));
        assertOpens(Login.class, nextStarted());
        assertEquals("", stored("email"));
        assertEquals("", stored("userID"));
    }

    private String sendCode(DeviceVerification verification) throws Exception {
        type(verification, R.id.etPhone, "+1 555 0100");
        click(verification.findViewById(R.id.btnSendCode));
        waitForToast("We have texted you a code.");
        // The plus sign is escaped in the regex, and the captured code is the digits at the end of
        // the message.
        return fromLog("text to \\+1 555 0100: Your verification code: (\\d+)");
    }

    @Test
    public void aWrongPhoneCodeLeadsBackToLogin() throws Exception {
        storeLogin("phone@example.com", "phone123", "4");
        DeviceVerification verification = start(DeviceVerification.class, null);
        String code = sendCode(verification);
        // Types a code that surely differs from the real one: 000000, or 111111 when the real code
        // happens to be 000000.
        type(verification, R.id.etCode, code.equals("000000") ? "111111" : "000000");
        click(verification.findViewById(R.id.btnVerify));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof VerificationDialog);

        // Try again in the failure dialog reveals the back-to-login link, and following it clears
        // the stored userID.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tVTryAgain));
        assertEquals(View.VISIBLE, verification.tVBackLogin.getVisibility());
        click(verification.tVBackLogin);
        assertOpens(Login.class, nextStarted());
        assertEquals("", stored("userID"));
    }

    @Test
    public void theRightPhoneCodeOpensTheAppNowAndOnTheNextStart() throws Exception {
        storeLogin("phone@example.com", "phone123", "4");
        DeviceVerification verification = start(DeviceVerification.class, null);
        type(verification, R.id.etCode, sendCode(verification));
        click(verification.findViewById(R.id.btnVerify));
        assertOpens(MyAccessibility.class, nextStarted());

        // The verification is kept on the server, so the next Splash goes straight to
        // MyAccessibility with isUser_Terms true.
        start(Splash.class, null);
        Intent next = nextStarted();
        assertOpens(MyAccessibility.class, next);
        assertTrue(next.getBooleanExtra("isUser_Terms", false));
    }

    @Test
    public void termsAreShownUntilAccepted() throws Exception {
        storeLogin("terms@example.com", "terms123", "3");
        // isUser_Terms false makes MyAccessibility show TermsOfService, whose web view loads
        // TOS.html from the same API host that serverGet uses.
        start(MyAccessibility.class, new Intent(app, MyAccessibility.class).putExtra("isUser_Terms", false));
        assertTrue(ShadowDialog.getLatestDialog() instanceof TermsOfService);
        TermsOfService terms = (TermsOfService) ShadowDialog.getLatestDialog();
        WebView page = terms.findViewById(R.id.webViewTermsOfService);
        assertEquals("http://terms-host.example/API/assets/TOS.html", shadowOf(page).getLastLoadedUrl());

        // Accepting closes the dialog and restarts MyAccessibility, and that new screen shows no
        // terms dialog. Splash then routes the terms account to DeviceVerification instead of
        // MyAccessibility, so the acceptance is held by the server.
        click(terms.findViewById(R.id.tVAccept));
        Intent next = nextStarted();
        assertOpens(MyAccessibility.class, next);
        assertFalse(terms.isShowing());
        follow(next);
        assertFalse(ShadowDialog.getLatestDialog() instanceof TermsOfService && ShadowDialog.getLatestDialog().isShowing());

        start(Splash.class, null);
        assertOpens(DeviceVerification.class, nextStarted());
    }
}
