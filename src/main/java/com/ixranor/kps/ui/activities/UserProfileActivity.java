/*
 * Shows the signed-in user's profile details and lets them replace the profile photo. onCreate
 * reads the username and a JSON session string from SessionUtils, parses the string with Gson into
 * ApiResponse to fill the text views, and loads a stored picture named after the username if one
 * exists. Tapping the edit icon opens a dialog whose two entries hand off to listener classes. The
 * chosen picture comes back through onActivityResult, which handles request code 1 (a content URI)
 * and 2 (a bitmap extra) and passes the bitmap to saveProfilePhoto. The username field set in
 * onCreate is the filename used both for saving and for loading.
 */
package com.ixranor.kps.ui.activities;

import app.util.ProfileImageUtil;

import app.handlers.ActionClickListener;
import app.standingorders.DialogActionListener;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixranor.kps.R;

import de.hdodenhof.circleimageview.CircleImageView;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Objects;

import config.ApiKeys;

import response.ApiResponse;

import session.SessionUtils;

public class UserProfileActivity extends IdleTimeoutActivity implements View.OnClickListener {

    public TextView namesText, phoneText, idNumberText, emailText, dobText;
    public CircleImageView profileImage;
    public String username;
    public static final int INITIAL_STATE = 0;


    /* Saves the chosen picture and shows it as the profile photo */
    public final void saveProfilePhoto(Bitmap selectedImage) {
        // Null bitmaps, such as a failed decode, are skipped, so the view keeps its previous
        // image.
        if (null != selectedImage) {
            String save;

            // username must already be set by onCreate; it is the same name onCreate later looks
            // up to reload the photo.
            String filename = username;
            save = ProfileImageUtil.save(filename, selectedImage, UserProfileActivity.this);


            // The view changes only when ProfileImageUtil.save reports "success", in any letter
            // case, so the screen never shows a photo that was not stored.
            if (save.equalsIgnoreCase("success")) {
                profileImage.setImageBitmap(selectedImage);
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        switch (requestCode) {

            // Request code 1: the returned intent's data is a content URI whose stream is decoded
            // straight into a Bitmap.
            case 1:
                if (resultCode == RESULT_OK) {
                    try {
                        final Uri imageUri = imageReturnedIntent.getData();
                        // openInputStream throws FileNotFoundException when the URI cannot be
                        // opened; the catch below drops the result, leaving the photo and
                        // ApiKeys.pickingPhoto unchanged.
                        InputStream imageStream = getContentResolver().openInputStream(imageUri);
                        Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                        // For URIs from this photos content authority the stream is reopened as a
                        // check, and the photo is saved only when both that stream and the bitmap
                        // are non-null; pickingPhoto is not cleared on this branch.
                        if (imageReturnedIntent.getData().toString().startsWith("content://com.google.android.apps.photos.content")) {
                            if (getContentResolver().openInputStream(imageUri) != null && selectedImage != null) {
                                saveProfilePhoto(selectedImage);
                            }
                        } else {
                            // Other URIs are saved directly, since saveProfilePhoto ignores a null
                            // bitmap, and pickingPhoto is cleared to end the state set in onClick.
                            saveProfilePhoto(selectedImage);
                            ApiKeys.pickingPhoto = false;
                        }
                    } catch (FileNotFoundException ignored) {
                    }

                }
                break;

            // Request code 2: a Bitmap is read from the "data" extra of the result and saved the
            // same way.
            case 2:
                if (resultCode == RESULT_OK) {
                    Bitmap thumbnail = (Bitmap) imageReturnedIntent.getExtras().get("data");
                    saveProfilePhoto(thumbnail);
                    ApiKeys.pickingPhoto = false;
                }
                break;

        }
    }

    @Override
    public void onClick(View v) {
        // Passed as the code for the gallery entry's listener; the camera entry's listener gets 1.
        int selectGallery = 0;
        if (v.getId() == R.id.edit_user_photo) {
            // Static shared state, set before the dialog opens and cleared in onActivityResult
            // once a picked photo is handled.
            ApiKeys.pickingPhoto = true;
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_change_pic);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setCancelable(true);

            // Copies the window's current attributes so that only width and height change to
            // WRAP_CONTENT.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());

            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            dialog.findViewById(R.id.lyt_gallery_image).setOnClickListener(new ActionClickListener(this, dialog, selectGallery));

            dialog.findViewById(R.id.lyt_camera_image).setOnClickListener(new DialogActionListener(this, dialog, 1));

            dialog.show();
            // The sized attributes are applied after show(), once the dialog window is displayed.
            dialog.getWindow().setAttributes(lp);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);

        phoneText = findViewById(R.id.user_official_Phone);
        emailText = findViewById(R.id.et_email_address);
        idNumberText = findViewById(R.id.et_id_number);
        dobText = findViewById(R.id.et_dob);
        namesText = findViewById(R.id.user_official_names);
        profileImage = findViewById(R.id.view_user_profile_photo);

        ImageView editProfileImage = findViewById(R.id.edit_user_photo);
        editProfileImage.setOnClickListener(this);

        //load user info from session//
        username = SessionUtils.getUsername(this);
        // The session token is a JSON string carrying the profile fields shown below.
        String sessionToken = SessionUtils.getSessionToken(this);


        /* Load session and update text views */
        ApiResponse sessionMessage = new Gson().fromJson(sessionToken, ApiResponse.class);
        // A token that parses to null makes onCreate throw here, before any text view is filled.
        Objects.requireNonNull(sessionMessage);
        // First and last name are joined with a single space.
        namesText.setText(sessionMessage.firstname + " " + sessionMessage.lastname);
        // The phone view shows the session's username field.
        phoneText.setText(sessionMessage.username);
        emailText.setText(sessionMessage.email);
        idNumberText.setText(sessionMessage.idNumber);
        dobText.setText(sessionMessage.dob);

        /* Load picture from storage */
        if (ProfileImageUtil.hasProfileImage(this, username)) {
            // Uses the same username as saveProfilePhoto, here with a leading slash and a .png
            // suffix; a file that cannot be decoded yields a null bitmap.
            File profileFile = ProfileImageUtil.getProfileFile(this, "/" + username + ".png");
            Bitmap bmImg = BitmapFactory.decodeFile(profileFile.getAbsolutePath());
            profileImage.setImageBitmap(bmImg);
        }
    }

}
