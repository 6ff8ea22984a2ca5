/*
 * A Robolectric test of the Aadhaar details step (screen state 12) of the instant account flow,
 * built on KycStepsTest's static helpers for server calls and form input. Setup moves a verified
 * applicant past the documents on the server and writes the preferences the form is filled from.
 * The test checks the prefilled name and the locked gender, completes the pages through
 * completeAndVerify, submits, and expects the server to move the application to state 13.
 */
package com.altetix.cedge.cedge.disa;

import static com.altetix.cedge.cedge.disa.KycStepsTest.MOBILE;
import static com.altetix.cedge.cedge.disa.KycStepsTest.call;
import static com.altetix.cedge.cedge.disa.KycStepsTest.main;
import static com.altetix.cedge.cedge.disa.KycStepsTest.next;
import static com.altetix.cedge.cedge.disa.KycStepsTest.nominee;
import static com.altetix.cedge.cedge.disa.KycStepsTest.open;
import static com.altetix.cedge.cedge.disa.KycStepsTest.pick;
import static com.altetix.cedge.cedge.disa.KycStepsTest.state;
import static com.altetix.cedge.cedge.disa.KycStepsTest.text;
import static com.altetix.cedge.cedge.disa.KycStepsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.Spinner;

import com.altetix.cscb.cscb.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.AccountsSupport;
import testsupport.StartSupport;

/** After the documents, instant account with Aadhaar (flow 1): the details read from the Aadhaar, completed by the applicant. */
@RunWith(RobolectricTestRunner.class)
public class AadhaarDetailsTest {
    @Rule
    public final TestRule realSpinners = KycStepsTest.REAL_SPINNERS;

    /** A verified applicant of the instant account whose documents are in, with what the OTP login of state 11 kept from the Aadhaar. */
    @Before
    public void documentsUploaded() throws Exception {
        // Server calls in order: choose flow 1, upload signature and two ID images, then
        // change_screen 1 to leave the documents step; the state check confirms setup really
        // reached 12.
        AccountsSupport.verifiedApplicant(MOBILE);
        call("requestAppFlow", "flow", "1");
        call("uploadDocuments", "signature", "iVBORw0KGgo=", "primary_id_front", "iVBORw0KGgo=", "second_id_proof", "iVBORw0KGgo=");
        call("uploadDocuments", "change_screen", "1");
        assertEquals("12", state());
        // The form reads these values from default shared preferences; commit writes them
        // synchronously, so they are in place before open builds the screen.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("appFlow", "1")
                .putString("spinnerSelectBranch", "Panaji Main").putString("spinnerSelectBranchCode", "001")
                .putString("firstname", "Kiran").putString("middle_name", "Rao").putString("lastname", "Naik").putString("dob", "12-05-1990").putString("spinnerTitle", "M")
                .putString("primaryIdNumber", "234567890123").putString("doorflat", "12 Lake View").putString("postcode", "403001")
                .putString("locality", "Altinho").putString("mandaldistrict", "North Goa").putString("spinnerState", "GOA")
                .putString("spinnerCountry", "India").commit();
    }

    /** The form opens on what the Aadhaar gave (gender locked to it); the applicant completes it, verifies, and the application waits on the bank. */
    @Test
    public void aadhaarDetailsCompletedVerifiedAndTheApplicationWaitsOnTheBank() throws Exception {
        open("12");
        assertEquals("Kiran", text(R.id.tv_Review_firstName));
        // Gender must show Male and be disabled, so the applicant cannot change what came from the
        // Aadhaar.
        Spinner gender = main.findViewById(R.id.spin_Review_genderCode);
        assertEquals("Male", gender.getSelectedItem().toString());
        assertFalse(gender.isEnabled());
        completeAndVerify();
        // The city is whatever pick chose on the address page, not a preference; the
        // correspondence copy matches because of the same-address box.
        assertEquals("ANANTAPURAM", text(R.id.tv_verifyPersonalDetails_cityTown));
        assertEquals("ANANTAPURAM", text(R.id.tv_verifyPersonalDetails_corressCityTown));

        main.findViewById(R.id.btn_verifyPersonalDetails_Submit).performClick();
        // Submitting is asynchronous, so the test waits for the step message view before reading
        // it.
        StartSupport.waitFor(() -> main.findViewById(R.id.tv_disaStep_message) != null);
        assertTrue(text(R.id.tv_disaStep_message).contains("is with the bank"));
        assertEquals("13", state());
    }

    /** The form completed as the applicant does (the address the same for letters), up to the verification. */
    static void completeAndVerify() {
        // Each next() moves one page; the picks and typed values fill what that page needs before
        // moving on.
        pick(R.id.spin_Review_Title);
        next();
        for (int spinner : new int[]{R.id.spin_Review_maritalStatus, R.id.spin_Review_occupation, R.id.spin_Review_EduQualification,
                R.id.spin_Review_Religion, R.id.spin_Review_Category}) {
            pick(spinner);
        }
        next();
        pick(R.id.spin_Review_politicallyExposedPerson);
        type(R.id.edit_Review_emailID, "kiran@example.com");
        type(R.id.edit_Review_monthlyIncome, "25000");
        type(R.id.edit_Review_netWorth, "400000");
        next();
        // The door number on the address page comes from the doorflat preference written in setup.
        assertEquals("12 Lake View", text(R.id.tv_Review_doorFlatBuildingSociety));
        pick(R.id.spin_Review_State);
        pick(R.id.spin_Review_cityTown);
        next();
        // Ticking the same-address box copies the permanent address into the correspondence
        // fields, as the assertion below shows.
        main.findViewById(R.id.checkBox_Review_sameAddress).performClick();
        assertEquals("12 Lake View", text(R.id.edit_Review_corressDoorFlatBuildingSociety));
        next();
        // KycStepsTest's nominee helper fills the nominee page using the Review id prefix.
        nominee("Review");
        next();
        next();
        // After the last pages the verification screen appears asynchronously; callers may use its
        // submit button only once it exists.
        StartSupport.waitFor(() -> main.findViewById(R.id.btn_verifyPersonalDetails_Submit) != null);
    }
}
