/*
 * Starts image picking for Dart. "pickImage" opens the camera (imageSource 0) or the document
 * picker (1), optionally followed by a square uCrop step. The Dart result is kept in pendingResult
 * and the target file in imageFile, so ImagePickerResultListener, which is built with this
 * handler, can reply later and call startCrop when a crop was requested. The request code encodes
 * both the source and the crop choice. createImageFile and startCrop both need an attached
 * activity.
 */
package app.bridge

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import app.log2.Logger2
import app.engine.PluginBinding.ActivityProvider
import com.yalantis.ucrop.UCropActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import json2.JsonAccessor
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class ImagePickerCallHandler(@JvmField val pluginBinding: ActivityProvider) :
    MethodChannel.MethodCallHandler {
    /**
     * Receives this handler, giving it access to pendingResult, imageFile and startCrop.
     */
    val resultListener: ImagePickerResultListener =
        ImagePickerResultListener(
            this
        )
    /**
     * Holds the reply for the pickImage call in flight; each accepted pickImage overwrites it.
     */
    @JvmField
    var pendingResult: MethodChannel.Result? = null
    /**
     * Holds the most recent file from createImageFile. startCrop creates a new file, so after a
     * crop starts this points at the crop output rather than the camera photo.
     */
    @JvmField
    var imageFile: File? = null

    /**
     * Creates an empty .jpg in the activity's external Pictures directory. The name is built from
     * the current time to the second, followed by createTempFile's own unique part. Failure
     * surfaces as IOException, which both callers catch.
     */
    fun createImageFile(): File {
        // Create an image file name
        @SuppressLint("SimpleDateFormat") val timeStamp =
            SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "JPEG_TEMP_" + timeStamp + "_"
        val storageDir = pluginBinding.activity!!
            .getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        // createTempFile keeps names unique even for two calls in the same second. If
        // getExternalFilesDir returned null, it falls back to the system temporary directory.
        val image = File.createTempFile(
            imageFileName,  /* prefix */
            ".jpg",  /* suffix */
            storageDir /* directory */
        )
        imageFile = image
        return image
    }

    fun startCrop(uri: Uri?) {
        var imageFilefor: File? = null
        try {
            imageFilefor = createImageFile()
        } catch (_: IOException) {
        }
        // Without an output file the crop cannot start, so the pending call gets error "-9".
        if (null == imageFilefor) {
            pendingResult?.error("-9", "creating the file err when to clip", null)
            return
        }
        // The crop writes into a fresh file and never over the input image at uri.
        val cropUri = Uri.fromFile(imageFilefor)
        val intent = Intent()
        val bundle = Bundle()
        bundle.putParcelable("com.yalantis.ucrop.InputUri", uri)
        bundle.putParcelable("com.yalantis.ucrop.OutputUri", cropUri)
        //设置固定的宽高比(X:Y)
        bundle.putFloat("com.yalantis.ucrop.AspectRatioX", 1.toFloat())
        bundle.putFloat("com.yalantis.ucrop.AspectRatioY", 1.toFloat())
        //设置裁剪图片可操作的最大宽度
        bundle.putInt("com.yalantis.ucrop.MaxSizeX", 300)
        bundle.putInt("com.yalantis.ucrop.MaxSizeY", 300)
        val options = Bundle()
        //设置标题
        options.putString("com.yalantis.ucrop.UcropToolbarTitleText", "Clip")
        options.putInt(
            "com.yalantis.ucrop.UcropToolbarWidgetColor",
            Color.DKGRAY
        )
        options.putInt("com.yalantis.ucrop.ToolbarColor", Color.WHITE)
        options.putInt("com.yalantis.ucrop.StatusBarColor", Color.WHITE)
        // uCrop reads its input and output URIs, ratio, size and colours from keyed intent extras,
        // so both bundles are merged into the one intent.
        bundle.putAll(options)
        val activity = pluginBinding.activity!!
        intent.setClass(activity, UCropActivity::class.java)
        intent.putExtras(bundle)
        // The crop outcome arrives later through the activity result for request code 69, not
        // here.
        activity.startActivityForResult(intent, 69)
    }


    override fun onMethodCall(
        call: MethodCall,
        result: MethodChannel.Result
    ) {
        val arguments = JsonAccessor(call.arguments)
        when (call.method) {
            "pickImage" -> {
                // With no activity, this answers with an error and returns.
                if (pluginBinding.activity == null) {
                    result.error("no_activity", "pickImage needs an attached activity", null)
                    return
                }
                val imageSource = arguments.getInt("imageSource")
                // Only 0 (camera) and 1 (gallery) are accepted. For example, 2 logs a warning and
                // returns error "-1" without touching pendingResult.
                if (imageSource >= 0 && imageSource <= 1) {
                    // Stored before launching so the activity-result path can answer. The camera
                    // branch clears it again when no camera app exists.
                    pendingResult = result
                    val isClip = arguments.getInt("isClip")
                    // Any isClip other than 1 means no crop.
                    val clip = isClip == 1
                    if (imageSource == 0) {
                        // implement `camera` source
                        val captureImage = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

                        // Check if camera activity is available
                        val activity = pluginBinding.activity!!
                        // If no app can handle image capture, nothing is launched and an error is sent.
                        if (captureImage.resolveActivity(activity.packageManager) != null) {
                            var imageFilefor: File? = null
                            try {
                                // If the file cannot be created, error "-2" is sent and
                                // imageFilefor stays null, so the launch below is skipped.
                                imageFilefor = createImageFile()
                            } catch (_: IOException) {
                                result.error("-2", "creating the file err when from camera", null)
                            }
                            if (imageFilefor != null) {
                                val activity1 = pluginBinding.activity!!
                                // The camera app writes into the file through a content URI from
                                // the FileProvider whose authority is the package name plus
                                // ".fileprovider". The file itself stays in imageFile.
                                val fileProviderURI = FileProvider.getUriForFile(
                                    activity1, activity1.packageName + ".fileprovider",
                                    imageFilefor
                                )
                                captureImage.putExtra(MediaStore.EXTRA_OUTPUT, fileProviderURI)
                                // Camera uses 4388 without crop and 4390 with crop; the gallery
                                // below uses 4387 and 4389 in the same way.
                                activity1.startActivityForResult(
                                    captureImage,
                                    if (clip) 4390 else 4388
                                )
                            }
                        } else {
                            pendingResult = null
                            result.error("no_camera", "no app can handle image capture", null)
                        }
                    } else {
                        // implement `gallery` source
                        val pickImage = Intent(Intent.ACTION_OPEN_DOCUMENT)
                            .addCategory(Intent.CATEGORY_OPENABLE)
                            .setType("image/*")
                        // Allows the permission on the returned document URI to be persisted, not
                        // only held for this result.
                        pickImage.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
                        val activity = pluginBinding.activity!!
                        activity.startActivityForResult(
                            pickImage,
                            if (clip) 4389 else 4387
                        )
                    }
                } else {
                    val errMsg =
                        "pickImage  unsupport imageSource type error type $imageSource"
                    Logger2.warn(
                        "FlutterImagePickerCallHandler",
                        errMsg
                    )
                    result.error(
                        "-1",
                        errMsg, null
                    )
                }
            }
            else -> result.notImplemented()
        }
    }
}
