/*
 * Drives the second-ID part of the documents step with Robolectric, starting each test on the
 * screen that DocumentUploadTest.documentsStep leaves open. One test uploads the signature and
 * both Aadhaar sides, then chooses Form 60 and confirms the dialog. It runs the started
 * Form60Activity by hand and passes its result back to the router. Another test submits Form 60
 * without a birth date. A third checks that a PAN card picture without the typed PAN is refused
 * until a picture showing it is taken.
 */
package com.altetix.cedge.cedge.disa;

import static com.altetix.cedge.cedge.disa.DocumentUploadTest.capture;
import static com.altetix.cedge.cedge.disa.DocumentUploadTest.choose;
import static com.altetix.cedge.cedge.disa.DocumentUploadTest.picture;
import static com.altetix.cedge.cedge.disa.DocumentUploadTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.altetix.cedge.cedge.disa.Activity.form60.Form60Activity;
import com.altetix.cedge.cedge.disa.Activity.mainScreenState.MainScreenStateActivity;
import com.altetix.cscb.cscb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.StartSupport;

/**
 * Account-opening documents, the second ID: an applicant without a PAN fills Form 60 instead; a PAN card's
 * picture must show the PAN typed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SecondIdProofTest {
    private MainScreenStateActivity main;

    @Before
    public void instantAccountChosen() throws Exception {
        main = DocumentUploadTest.documentsStep();
    }

    @Test
    public void form60TakesThePlaceOfThePanAndTheApplicationMovesOn() throws Exception {
        capture(main, R.id.btn_documentUpload_Signature, picture("Asha Kulkarni"));
        StartSupport.waitFor(() -> shown(main, R.id.circleImageView_documentUpload_Signature) != null);
        capture(main, R.id.btn_documentUpload_aadhaarCardFront, picture(DocumentUploadTest.GROUPED));
        StartSupport.waitFor(() -> shown(main, R.id.circleImageView_documentUpload_aadhaarCardFront) != null);
        capture(main, R.id.btn_documentUpload_aadhaarCardBack, picture("UNIQUE IDENTIFICATION AUTHORITY OF INDIA"));
        StartSupport.waitFor(() -> shown(main, R.id.circleImageView_documentUpload_aadhaarCardBack) != null);
        DocumentUploadTest.uploaded();
        choose(main, "Form 60");
        Button form60 = main.findViewById(R.id.btn_documentUpload_Form60);
        form60.performClick();
        // The click posts its dialog to the main looper; idling runs it, so the latest dialog is
        // this one.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Robolectric records the Form 60 launch rather than starting it, so the intent is taken
        // here and used both to build the form and to hand its result back.
        Intent started = shadowOf(main).getNextStartedActivity();
        Form60Activity form = filledForm60(started);
        form.findViewById(R.id.tv_form60_DOB).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from zero, so 4 is May and the field reads 12-05-1990.
        picker.updateDate(1990, 4, 12);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("12-05-1990", ((TextView) form.findViewById(R.id.tv_form60_DOB)).getText().toString());
        form.findViewById(R.id.btn_form60_Submit).performClick();
        // Waits until submitting finishes the form, since only then are its result code and result
        // intent final.
        StartSupport.waitFor(form::isFinishing);
        // The router sees the form's result only when it is delivered by hand, with the same
        // intent that started the form.
        shadowOf(main).receiveResult(started, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        // Form 60 is done: its button goes on with the Form 60 id the server issued
        assertEquals(main.getString(R.string.next), form60.getText().toString());
        // A second press now moves the documents step on instead of reopening the form.
        form60.performClick();
        DocumentUploadTest.assertMovedOn();
    }

    @Test
    public void form60AsksForTheDateOfBirth() {
        // Built from an empty intent, since this test looks only at the form's own check of the
        // date.
        Form60Activity form = filledForm60(new Intent());
        form.findViewById(R.id.btn_form60_Submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(form.getString(R.string.dateofbirtherror), ShadowToast.getTextOfLatestToast());
        assertEquals(form.getString(R.string.invalidinput), ((TextView) form.findViewById(R.id.tv_form60_DOB)).getError().toString());
        assertFalse(form.isFinishing());
    }

    @Test
    public void aPanCardMustShowThePanTyped() throws Exception {
        choose(main, "Pan Card");
        ((EditText) main.findViewById(R.id.edit_detailstype)).setText("ABCDE1234F");
        // A picture whose text lacks the typed PAN: the upload is refused with the retry toast,
        // the error line shows and no thumbnail appears.
        capture(main, R.id.btn_documentUpload_secondIdProof, picture("INCOME TAX DEPARTMENT"));
        String retry = main.getString(R.string.retryUnabletoReadPanCardtNumber);
        StartSupport.waitFor(() -> retry.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_errMsgSecondaryID).getVisibility());
        assertNull(shown(main, R.id.circleImageView_documentUpload_secondIDProof));
        // This picture carries the PAN, so the thumbnail appears and the error line is hidden
        // again.
        capture(main, R.id.btn_documentUpload_secondIdProof, picture("ABCDE1234F"));
        StartSupport.waitFor(() -> shown(main, R.id.circleImageView_documentUpload_secondIDProof) != null);
        assertEquals(View.GONE, main.findViewById(R.id.tv_errMsgSecondaryID).getVisibility());
    }

    /** Form 60 opened with that intent, every field but the date of birth filled (the mobile number is the applicant's). */
    private static Form60Activity filledForm60(Intent intent) {
        Form60Activity form = Robolectric.buildActivity(Form60Activity.class, intent).setup().get();
        int[] fields = {R.id.edit_form60_firstName, R.id.edit_form60_middleNAme, R.id.edit_form60_lastName, R.id.edit_form60_fatherName,
                R.id.edit_form60_flatNoFloorNo, R.id.edit_form60_nameOfPremises, R.id.edit_form60_roadStreetLane,
                R.id.edit_form60_areaLocality, R.id.edit_form60_townDistrictState, R.id.edit_form60_Pincode};
        // Paired with the fields by position; both arrays hold ten entries, and the loop below
        // relies on that.
        String[] values = {"Meera", "Suresh", "Patil", "Suresh Patil", "12", "Ganesh Apartments", "MG Road", "Kothrud", "Pune", "411038"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) form.findViewById(fields[i])).setText(values[i]);
        }
        return form;
    }
}
