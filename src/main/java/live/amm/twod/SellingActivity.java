/*
 * Lets a user pick an image, upload it to Firebase Storage, and save its download link with a name
 * and value as a new entry under the database node "Sell_Image". Tapping the image view opens a
 * content picker, and onActivityResult stores the chosen Uri in a field that upLoadPost reads
 * later, so a pick must come before the upload. upLoadPost shows a progress dialog and starts the
 * upload. The failure or success listener then closes the dialog, and on success it saves the
 * entry, opens MainActivity and closes this screen.
 */
package live.amm.twod;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

public class SellingActivity extends Activity {
    ImageView sellImage;
    EditText sellName;
    EditText sellValue;
    private StorageReference storageRoot;
    private DatabaseReference profileDatabase;
    private DatabaseReference sellPostDb;
    /**
     * Links the picker intent started in GalleryPickClickListener to the check in
     * onActivityResult.
     */
    private static int GALLERY_REQUEST_CODE = 1;
    ProgressDialog pd;
    /**
     * Stays null until a picker returns RESULT_OK, and while it is null upLoadPost only closes the
     * dialog.
     */
    private Uri uri = null;

    
    @Override
    protected void onCreate(Bundle savedInstanceState)
		{
			ADRTLogCatReader.onContext(this,"com.aide.ui");
			super.onCreate(savedInstanceState);
			setContentView(R.layout.add_post);
			FirebaseApp.initializeApp(this);
			sellPostDb = FirebaseDatabase.getInstance().getReference().child("Sell_Image");
			storageRoot = FirebaseStorage.getInstance().getReference();
			pd = new ProgressDialog(this);
			pd.setMessage("Your Profile Upload.Please! wait......");
			
			sellName = findViewById(R.id.sellpostEditText1);
			sellValue = findViewById(R.id.sellpostEditText2);
			
			sellImage = findViewById(R.id.sellpostImg);
			sellImage.setOnClickListener(new GalleryPickClickListener());
		}

    public void upLoadPost(View view) {
        pd.show();
        // Both texts are read and trimmed here and handed to the success listener, so edits made
        // to the fields during the upload do not change what is saved.
        final String userSellName = sellName.getText().toString().trim();
        final String userSellValue = sellValue.getText().toString().trim();
       
        if (uri != null) {
            // The file is stored under sell_image and named by the picked Uri's last path segment,
            // so two picks with the same last segment go to the same storage path.
            StorageReference filePath = storageRoot.child("sell_image").child(this.uri.getLastPathSegment());
        
            UploadTask uploadTask = filePath.putFile(this.uri);
        
            uploadTask.addOnFailureListener(new UploadFailureListener()).addOnSuccessListener(new UploadSuccessListener( userSellName,userSellValue));
        } else {
            // With no image picked no upload starts, so the dialog shown above is closed at once.
            pd.dismiss();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code leaves the current uri and image unchanged.
        if (requestCode == GALLERY_REQUEST_CODE && resultCode == RESULT_OK) {
            uri = data.getData();
            sellImage.setImageURI(uri);
        }
    }

    class GalleryPickClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, GALLERY_REQUEST_CODE);
        }
    }

    class UploadFailureListener implements OnFailureListener {

        @Override
        public void onFailure(Exception e) {
            pd.dismiss();
            Toast.makeText(SellingActivity.this, "Upload failed: " + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
    }

    class UploadSuccessListener implements OnSuccessListener<UploadTask.TaskSnapshot> {
        private final String userSellName;

        private final String userSellValue;

        UploadSuccessListener(String userSellName, String userSellValue) {

            this.userSellName = userSellName;
            this.userSellValue = userSellValue;
        }

        @Override
        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
            Uri downloadurl = taskSnapshot.getDownloadUrl();
            // push() creates a child with a new unique key, so each successful upload adds an
            // entry rather than replacing one.
            DatabaseReference usersSellImage = sellPostDb.push();
            usersSellImage.setValue(new AddSellDatabase(  downloadurl.toString(), this.userSellName, this.userSellValue));
            
           
            pd.dismiss();
            Toast.makeText(SellingActivity.this, "Successful Profile Upload", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(SellingActivity.this, MainActivity.class));
            // finish() removes this screen, so pressing back in MainActivity does not return to
            // the filled form.
            finish();
        }
    }
}
