/*
 * Builds the home screen: a grid of five document categories that open a filtered file list, a
 * grid of eight PDF tools, two shortcut rows and a small native ad. onCreateView stores the
 * fragment in the companion object, creates the preference, review and update helpers, then starts
 * MyAsyncTasks. That task scans MediaStore off the main thread through checkFileType and
 * getAllFiles, counts files per type, and calls initViews again so the grid shows the new counts.
 * Every tap first checks storage access: all-files access on Android 11 and later, runtime
 * permissions before that. Ads load only when online and the stored purchase flag is false.
 */
package com.prilaria.manager.filereader.fileconverter.doc_fragment

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.prilaria.manager.filereader.fileconverter.LoadDocuments
import com.prilaria.manager.filereader.fileconverter.R
import com.prilaria.manager.filereader.fileconverter.doc_adapter.GridViewAdapter
import com.prilaria.manager.filereader.fileconverter.doc_adapter.ToolsGridViewAdapter
import com.prilaria.manager.filereader.fileconverter.doc_model.FileModel
import com.prilaria.manager.filereader.fileconverter.doc_ui.ImagePdfActivity
import com.prilaria.manager.filereader.fileconverter.doc_ui.InvertPdfActivity
import com.prilaria.manager.filereader.fileconverter.doc_ui.MergePdfActivity
import com.prilaria.manager.filereader.fileconverter.doc_ui.MoreToolsActivity
import com.prilaria.manager.filereader.fileconverter.doc_ui.MyFilesListActivity
import com.prilaria.manager.filereader.fileconverter.doc_ui.PdfCompressActivity
import com.prilaria.manager.filereader.fileconverter.doc_ui.PdfToImageActivity
import com.prilaria.manager.filereader.fileconverter.doc_ui.SplitPdfActivity
import com.prilaria.manager.filereader.fileconverter.doc_ui.WatermarkPdfActivity
import com.prilaria.manager.filereader.fileconverter.doc_utils.MyConstants
import com.prilaria.manager.filereader.fileconverter.doc_utils.MySharedPref
import com.prilaria.manager.filereader.fileconverter.doc_utils.StatusProgressBar
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

import java.io.File

import org.spongycastle.asn1.ua.DSTU4145NamedCurves
import org.spongycastle.crypto.params.ECDomainParameters

class Home : Fragment() {
    /**
     * These five fields are scratch slots for getAllFiles. Each cursor row overwrites them before
     * the size and existence checks run. After a scan they hold whatever the last row read
     * contained, whether or not that row was kept.
     */
    var uriFile: Uri? = null
    var mimeType: String? = null
    var size: String? = null
    var title: String? = null

    var dateAdded: Long = 0


    val PRODUCT_ID = "document_viewandtools_removeads02"

    /**
     * This code is sent with every runtime permission request from this fragment.
     * onRequestPermissionsResult handles only results that carry it, so changing it in one place
     * needs the same change in the other.
     */
    private val PERMISSION_REQUEST_CODE: Int = 101
    /**
     * startUpdateFlow sends this code, and onActivityResult matches on it to tell an update result
     * from the all-files settings result, which uses 2296.
     */
    private val IMMEDIATE_APP_UPDATE_REQ_CODE = 123
    /**
     * This two-entry array is what checkStoragePermission actually passes to requestPermissions.
     * Whether access counts as granted is decided separately, by hasPermissions checking
     * permissionsList.
     */
    var permissions = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    /**
     * The four arrays below are parallel and are indexed by grid position 0 to 4. initViews maps
     * the same positions to Word, PDF, Excel, PowerPoint and Text. Reordering one array means
     * reordering all four and the when branches in the click listener.
     */
    var gridViewFormatText = arrayOf("DOCX", "PDF", "XLSX", "PPTX", "TEXT")
    var gridViewFormatImages = intArrayOf(
        R.drawable.ic_doc, R.drawable.ic_pdf, R.drawable.ic_xls, R.drawable.ic_pptx,
        R.drawable.ic_txt
    )
    var gridViewBrowseFiles = arrayOf(
        "View Word File", "View PDF File", "View Excel File", "View Power Point File",
        "View Text File"
    )
    var gridViewFileFormat = arrayOf("/DOC", "/PDF", "/XLS", "/PPTX", "/TXT")

    /**
     * These are parallel with toolsgridViewFormatImages, with eight entries for positions 0 to 7.
     * Each index must line up with the matching when branch in the tools click listener, where
     * position 7, labelled E-Signature, opens WatermarkPdfActivity.
     */
    var toolsgridViewFormatText = arrayOf(
        "Image to PDF", "PDF to Image", "Excel to PDF",
        "Merge PDF", "Invert PDF", "Split PDF", "Compress PDF","E-Signature"
    )
    var toolsgridViewFormatImages = intArrayOf(
        R.drawable.image_to_pdf, R.drawable.pdf_to_image, R.drawable.excel_to_pdf,
        R.drawable.merge_pdf, R.drawable.invert_pdf, R.drawable.split_pdf, R.drawable.compress_pdf,R.drawable.e_signature
    )
    private lateinit var mySharedPref: MySharedPref
    /**
     * This is the MediaStore Files collection on the external volume. It is the single table that
     * getAllFiles queries for every document type.
     */
    private val uri = MediaStore.Files.getContentUri("external")
    /**
     * The cursor is kept in a field rather than a local so that checkFileType can close it in its
     * finally block, even when getAllFiles throws partway through.
     */
    var allFileCursor: Cursor? = null
    /**
     * getAllFiles replaces this with a new list on each scan. It only holds FileModel entries for
     * rows whose formatted size doesn't read as zero bytes and whose real path exists on disk.
     */
    private var fileModelArrayList: ArrayList<Any>? = null
    /**
     * The five column indexes are resolved once per query with getColumnIndexOrThrow and reused
     * for every row. addedCol points at DATE_MODIFIED, not at a date-added column.
     */
    private var idCol = 0
    private var mimeCol = 0
    private var addedCol = 0
    private var titleCol = 0
    private var sizeCol = 0

    private var selectionMimeType: String? = null
    private var isBack: Boolean = false
    private var selectionArgs: Array<String?>? = null

    /**
     * getAllFiles fills these per-type counters, and initViews passes them by value into
     * GridViewAdapter. An adapter built before the scan finishes therefore shows zeros until
     * initViews runs again from onPostExecute.
     */
    var docindex = 0
    var pdfindex: Int = 0
    var xlsindex: Int = 0
    var pptindex: Int = 0
    var txtindex: Int = 0
    private var realPath: String? = null
    private var billingClient: BillingClient? = null
    /**
     * hasPermissions checks this list everywhere below. It holds three entries, while the
     * permissions array that is actually requested holds two.
     */
    var permissionsList: Array<String> =
        arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.MANAGE_EXTERNAL_STORAGE
        )

    private var nativeExitAd: UnifiedNativeAd? = null
    /**
     * loadAdmobNativeExit inflates a new native_ad_admob view into this field for each ad that
     * loads and fills it in. This fragment doesn't add that view to its own layout.
     */
    var unifiedExitNativeAdView: UnifiedNativeAdView? = null
    var exit = 0

    var shimmerFrameLayout: ShimmerFrameLayout? = null
    var shimmerFrameLayoutBanner: ShimmerFrameLayout? = null
    var mLoadDocuments: LoadDocuments? = null
    /**
     * frame_layout_small receives the small native ad view. native_small_shimmer is the
     * placeholder that hides once an ad arrives. native_small is the whole container, hidden when
     * offline, when the purchase flag is set, or when the ad fails to load.
     */
    var frame_layout_small: FrameLayout? = null
    var native_small_shimmer: ShimmerFrameLayout? = null
    var native_small: RelativeLayout? = null
    private lateinit var mReviewManager: ReviewManager
    private var reviewInfo: ReviewInfo? = null
    private var appUpdateManager: AppUpdateManager? = null

    /**
     * Only checkAppUpdate assigns this. removeInstallStateUpdateListener reads it, so calling that
     * method before checkAppUpdate would throw an uninitialized lateinit error.
     */
    private lateinit var installStateUpdatedListener: InstallStateUpdatedListener
    var alertDialog: AlertDialog? = null
    var statusProgressBar: StatusProgressBar? = null

    var namesList: ArrayList<String>? = null
    var descriptionList: ArrayList<String>? = null
    var iconsList: ArrayList<String>? = null
    var packageNameList: ArrayList<String>? = null
    private lateinit var mGridView: GridView
    private lateinit var toolsCardGrid: GridView
    private var isPaid: Boolean = false
    var myview: View? = null
    private var imageViewMenu: ImageView? = null
    private var linearLayoutImagtoPdf: LinearLayout? = null
    private var linearLayoutMoreTools: LinearLayout? = null
    private var llNativeAd: LinearLayout? = null
    private var madView: AdView? = null
    private var btn: Button? = null
    private var nativeAd: UnifiedNativeAd? = null

    /**
     * MyAsyncTasks is a nested, non-inner class, so it can reach the fragment, its context and its
     * dialog only through these companion fields. They always point at the Home that most recently
     * ran onCreateView, and homeFrag must be set before the task starts.
     */
    companion object {
        var progressDialog: ProgressDialog? = null
        private var mContext: Context? = null
        lateinit var homeFrag: Home
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // homeFrag is assigned before the task is executed, because doInBackground calls
        // homeFrag.checkFileType and reading an unset lateinit would throw.
        homeFrag = this
        myview = inflater.inflate(R.layout.fragment_home, container, false)
        mGridView = myview!!.findViewById(R.id.fileCardGrid)
        toolsCardGrid = myview!!.findViewById(R.id.toolsCardGrid)
        llNativeAd = myview!!.findViewById(R.id.ll_ads)
        linearLayoutImagtoPdf = myview!!.findViewById(R.id.ll_image_to_pdf)
        linearLayoutMoreTools = myview!!.findViewById(R.id.ll_more_tools)
        frame_layout_small = myview!!.findViewById(R.id.native_ad_small)
        native_small_shimmer = myview!!.findViewById(R.id.native_small_shimmer)
        native_small = myview!!.findViewById(R.id.native_small)
        // getInit has to run before execute. onPreExecute runs synchronously inside execute and
        // builds the ProgressDialog from mContext, and getAllFiles later queries through mContext.
        getInit()
        val asy = MyAsyncTasks()
        try {
            // doInBackground never reads the string argument. Any exception thrown while starting
            // the task is printed and the rest of setup goes on.
            asy.execute("isAllFiles")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This first build runs while the scan may still be in progress, so every counter is still
        // zero. onPostExecute calls initViews again with the totals.
        initViews()

        doInAppReview()
        checkAppUpdate()

        checkRemoveAds()

        // The small native ad is requested only when the device is online and no purchase is
        // stored. In every other case the container is hidden so that an idle shimmer isn't left
        // on screen.
        if (MyConstants.isNetworkAvailable(requireActivity())) {
            if (!mySharedPref.getproductBought()) {
                try {
                    nativeAdMainSmall(inflater)
                } catch (e: Exception) {
                }
            } else {
                native_small!!.visibility = View.GONE
            }
        } else {
            native_small!!.visibility = View.GONE
        }

        return myview
    }

    private fun getInit() {
        // The activity is stored as the shared companion context. MyAsyncTasks and getAllFiles use
        // it after this point.
        mContext = requireActivity()
        mySharedPref = MySharedPref(mContext!!)
        appUpdateManager = AppUpdateManagerFactory.create(requireContext())
        mReviewManager = ReviewManagerFactory.create(mContext!!)
    }

    /**
     * Asks Play for review info on every onCreateView. On success it launches the in-app review
     * flow and ignores the outcome. If the request fails, it falls back to MyConstants.rate with
     * this app's package name.
     */
    private fun doInAppReview() {
        val request = mReviewManager.requestReviewFlow()
        request.addOnCompleteListener { completedRequest ->
            if (completedRequest.isSuccessful) {
                reviewInfo = completedRequest.result
                val flow = mReviewManager.launchReviewFlow(requireActivity(), reviewInfo!!)
                flow.addOnCompleteListener { task -> }
            } else {
                MyConstants.rate(mContext!!, mContext!!.packageName)
            }

        }
    }

    /**
     * Only creates the install-state listener; it doesn't query for updates. When a download
     * finishes it shows the install snackbar, when the install finishes it unregisters itself, and
     * any other status shows a toast with the numeric status.
     */
    private fun checkAppUpdate() {
        installStateUpdatedListener = InstallStateUpdatedListener { state ->
            if (state.installStatus() == InstallStatus.DOWNLOADED) {
                popupSnackBarForCompleteUpdate()
            } else if (state.installStatus() == InstallStatus.INSTALLED) {
                removeInstallStateUpdateListener();
            } else {
                Toast.makeText(
                    requireContext(),
                    "InstallStateUpdatedListener: state: " + state.installStatus(),
                    Toast.LENGTH_LONG
                ).show();
            }
        }
    }

    private fun checkRemoveAds() {
        if (!mySharedPref.getproductBought()) {
            initAds()
        }
    }

    /**
     * On Android 11 and later, the dialog appears only while all-files access is missing. Older
     * versions go through checkStoragePermission, which shows a toast when everything is already
     * granted.
     */
    private fun getPermissions_2() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                showPermissionDialog()
            }
        } else {
            checkStoragePermission()
        }
    }

    private fun initAds() {
        if (MyConstants.isNetworkAvailable(requireContext())) {
            loadAdmobNativeExit()
        }
    }

    /**
     * If any entry of permissionsList is denied, the two-entry permissions array is requested
     * under PERMISSION_REQUEST_CODE. If all are granted, it only shows a confirmation toast.
     */
    private fun checkStoragePermission() {
        if (!hasPermissions(requireContext(), *permissionsList)) {
            ActivityCompat.requestPermissions(
                requireActivity(),
                permissions,
                PERMISSION_REQUEST_CODE
            )
        } else {
            Toast.makeText(requireActivity(), "Permissions Granted", Toast.LENGTH_SHORT).show()
        }
    }

    // Returns true when every one of the permissions is granted
    fun hasPermissions(context: Context?, vararg permissions: String): Boolean {
        // Stops at the first denied permission. When no permissions are passed, the loop body
        // never runs and the result is true. Each check goes through requireContext(), so the
        // fragment must be attached when this is called.
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }
        return true
    }

    /**
     * Shows the customview layout with no title. Allow calls requestStoragePermission and then
     * dismisses the dialog. Because the dialog is cancelable, pressing back closes it without
     * making any request.
     */
    private fun showPermissionDialog() {
        val pDialog: Dialog = Dialog(requireActivity())
        pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        pDialog.setCancelable(true)
        pDialog.setContentView(R.layout.customview)

        val allowButton = pDialog.findViewById<TextView>(R.id.buttonAllow)

        allowButton.setOnClickListener {
            requestStoragePermission()
            pDialog.dismiss()
        }
        pDialog.show()
    }

    /**
     * Creates fresh adapters on every call, taking the current counter values. Calling it again
     * after a scan is what refreshes the counts, because the adapter keeps its own copies.
     */
    private fun initViews() {
        mGridView.adapter = GridViewAdapter(
            mContext,
            gridViewFormatText,
            gridViewBrowseFiles,
            gridViewFileFormat,
            gridViewFormatImages,
            docindex,
            pdfindex,
            xlsindex,
            pptindex,
            txtindex
        )
        // Each position uses the same gate: on Android 11 and later it checks all-files access,
        // otherwise hasPermissions, and it opens MyFilesListActivity only once that passes. For
        // example, tapping position 1 with access granted starts it with FILE_TYPE "isPdf" and
        // COLOR "Red".
        mGridView.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                when (position) {
                    0 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (!Environment.isExternalStorageManager()) {
                            showPermissionDialog()
                        } else {
                            openActivity(MyFilesListActivity::class.java, "isWord", "Blue")
                        }
                    } else if (!hasPermissions(mContext, *permissionsList)) {
                        checkStoragePermission()
                    } else {
                        openActivity(MyFilesListActivity::class.java, "isWord", "Blue")
                    }
                    1 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (!Environment.isExternalStorageManager()) {
                            showPermissionDialog()
                        } else {
                            openActivity(MyFilesListActivity::class.java, "isPdf", "Red")
                        }
                    } else if (!hasPermissions(mContext, *permissionsList)) {
                        checkStoragePermission()
                    } else {
                        openActivity(MyFilesListActivity::class.java, "isPdf", "Red")
                    }
                    2 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (!Environment.isExternalStorageManager()) {
                            showPermissionDialog()
                        } else {
                            openActivity(MyFilesListActivity::class.java, "isExcel", "Green")
                        }
                    } else if (!hasPermissions(mContext, *permissionsList)) {
                        checkStoragePermission()
                    } else {
                        openActivity(MyFilesListActivity::class.java, "isExcel", "Green")
                    }
                    3 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (!Environment.isExternalStorageManager()) {
                            showPermissionDialog()
                        } else {
                            openActivity(MyFilesListActivity::class.java, "isPPt", "Brown")
                        }
                    } else if (!hasPermissions(mContext, *permissionsList)) {
                        checkStoragePermission()
                    } else {
                        openActivity(MyFilesListActivity::class.java, "isPPt", "Brown")
                    }
                    4 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (!Environment.isExternalStorageManager()) {
                            showPermissionDialog()
                        } else {
                            openActivity(MyFilesListActivity::class.java, "isText", "Grey")
                        }
                    } else if (!hasPermissions(mContext, *permissionsList)) {
                        checkStoragePermission()
                    } else {
                        openActivity(MyFilesListActivity::class.java, "isText", "Grey")
                    }
                }
            }

        //tools grid view
        toolsCardGrid.adapter = ToolsGridViewAdapter(
            mContext,
            toolsgridViewFormatText,
            toolsgridViewFormatImages
        )
        // Position 0 opens ImagePdfActivity with FROM_MAIN. Positions 1, 3, 5, 6 and 7 set a
        // shared MyConstants flag and then start their activity. Position 2 only shows a toast.
        // Every position passes the same storage-access gate first.
        toolsCardGrid.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                when (position) {
                    0 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (!Environment.isExternalStorageManager()) {
                            showPermissionDialog()
                        } else {

                            MyConstants.openActivity(
                                mContext,
                                ImagePdfActivity::class.java,
                                MyConstants.FROM_MAIN
                            )
                        }
                    } else if (!hasPermissions(mContext, *permissionsList)) {
                        checkStoragePermission()
                    } else {
                        MyConstants.openActivity(
                            mContext,
                            ImagePdfActivity::class.java,
                            MyConstants.FROM_MAIN
                        )
                    }
                    1 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (!Environment.isExternalStorageManager()) {
                            showPermissionDialog()
                        } else {
                            // The flag is set before the start call so that it already holds true
                            // when the target activity reads it.
                            MyConstants.IS_PDF_TO_IMAGE = true
                            MyConstants.startMyActivity(mContext, PdfToImageActivity::class.java)
                        }
                    } else if (!hasPermissions(mContext, *permissionsList)) {
                        checkStoragePermission()
                    } else {
                        MyConstants.IS_PDF_TO_IMAGE = true
                        MyConstants.startMyActivity(mContext, PdfToImageActivity::class.java)
                    }
                    2 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (!Environment.isExternalStorageManager()) {
                            showPermissionDialog()
                        } else {
                            // Excel to PDF opens no screen, so this branch only shows a "Coming
                            // Soon" toast once access is confirmed.
                            MyConstants.showToast(mContext, "Coming Soon")
                        }
                    } else if (!hasPermissions(mContext, *permissionsList)) {
                        checkStoragePermission()
                    } else {
                        MyConstants.showToast(mContext, "Coming Soon")
                    }
                    3 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (!Environment.isExternalStorageManager()) {
                            showPermissionDialog()
                        } else {
                            MyConstants.IS_FROM_MERGE = true
                            MyConstants.startMyActivity(mContext, MergePdfActivity::class.java)
                        }
                    } else if (!hasPermissions(mContext, *permissionsList)) {
                        checkStoragePermission()
                    } else {
                        MyConstants.IS_FROM_MERGE = true
                        MyConstants.startMyActivity(mContext, MergePdfActivity::class.java)
                    }
                    4 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (!Environment.isExternalStorageManager()) {
                            showPermissionDialog()
                        } else {
                            MyConstants.openActivity(
                                mContext,
                                InvertPdfActivity::class.java,
                                MyConstants.FROM_INVERT
                            )
                        }
                    } else if (!hasPermissions(mContext, *permissionsList)) {
                        checkStoragePermission()
                    } else {
                        MyConstants.openActivity(
                            mContext,
                            InvertPdfActivity::class.java,
                            MyConstants.FROM_INVERT
                        )
                    }
                    5 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (!Environment.isExternalStorageManager()) {
                            showPermissionDialog()
                        } else {
                            MyConstants.IS_FROM_SPLIT = true
                            MyConstants.startMyActivity(mContext, SplitPdfActivity::class.java)
                        }
                    } else if (!hasPermissions(mContext, *permissionsList)) {
                        checkStoragePermission()
                    } else {
                        MyConstants.IS_FROM_SPLIT = true
                        MyConstants.startMyActivity(mContext, SplitPdfActivity::class.java)
                    }
                    6 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (!Environment.isExternalStorageManager()) {
                            showPermissionDialog()
                        } else {
                            MyConstants.IS_FROM_COMPRESSED = true
                            MyConstants.startMyActivity(mContext, PdfCompressActivity::class.java)
                        }
                    } else if (!hasPermissions(mContext, *permissionsList)) {
                        checkStoragePermission()
                    } else {
                        MyConstants.IS_FROM_COMPRESSED = true
                        MyConstants.startMyActivity(mContext, PdfCompressActivity::class.java)
                    }

                    // This is the tile labelled E-Signature. It sets IS_FROM_WATERMARK and opens
                    // WatermarkPdfActivity.
                    7 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (!Environment.isExternalStorageManager()) {
                            showPermissionDialog()
                        } else {
                            MyConstants.IS_FROM_WATERMARK = true
                            MyConstants.startMyActivity(mContext, WatermarkPdfActivity::class.java)
                        }
                    } else if (!hasPermissions(mContext, *permissionsList)) {
                        checkStoragePermission()
                    } else {
                        MyConstants.IS_FROM_WATERMARK = true
                        MyConstants.startMyActivity(mContext, WatermarkPdfActivity::class.java)
                    }
                }
            }


        // This shortcut behaves the same as tool position 0. It plays the click animation before
        // checking access, so the animation runs even when the permission dialog is shown.
        linearLayoutImagtoPdf!!.setOnClickListener {
            it.startAnimation(MyConstants.buttonClick)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    showPermissionDialog()
                } else {
                    MyConstants.openActivity(mContext, ImagePdfActivity::class.java, MyConstants.FROM_MAIN)
                }
            } else if (!hasPermissions(mContext, *permissionsList)) {
                checkStoragePermission()
            } else {
                MyConstants.openActivity(mContext, ImagePdfActivity::class.java, MyConstants.FROM_MAIN)
            }
        }

        // More tools opens MoreToolsActivity with a plain intent and no extras, after the same
        // access gate.
        linearLayoutMoreTools!!.setOnClickListener {
            it.startAnimation(MyConstants.buttonClick)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    showPermissionDialog()
                } else {
                    startActivity(Intent(mContext, MoreToolsActivity::class.java))
                }
            } else if (!hasPermissions(mContext, *permissionsList)) {
                checkStoragePermission()
            } else {
                startActivity(Intent(mContext, MoreToolsActivity::class.java))
            }
        }
    }

    /**
     * On Android 11 and later, opens the per-app all-files access screen with a "package:" URI
     * built from this app's name. If starting that throws, it opens the general all-files screen
     * instead. Both use code 2296, which onActivityResult checks. Older versions request
     * READ_EXTERNAL_STORAGE only.
     */
    private fun requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                @SuppressLint("InlinedApi") val intent =
                    Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.setData(Uri.parse(String.format("package:%s", requireContext().packageName)))
                startActivityForResult(intent, 2296)
                // Returning here keeps the Android 11 path from falling through to the runtime
                // permission request below.
                return
            } catch (e: Exception) {
                val intent = Intent()
                intent.action = Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION
                startActivityForResult(intent, 2296)
                return
            }
        }
        ActivityCompat.requestPermissions(
            requireActivity(),
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
            PERMISSION_REQUEST_CODE
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results with any other request code are ignored, and so are empty results, which the
        // platform delivers when a permission request is interrupted.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.size > 0) {
                if (hasPermissions(requireContext(), *permissionsList)) {
                    ActivityCompat.requestPermissions(
                        requireActivity(),
                        permissions,
                        PERMISSION_REQUEST_CODE
                    )
                } else {
                    // This toast appears when at least one entry of permissionsList is still
                    // denied after the user answers the prompt.
                    Toast.makeText(
                        requireActivity(),
                        "Allow permission for storage access!",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The settings screen returns no grant data, so the branch ignores resultCode and checks
        // isExternalStorageManager directly. A toast appears only when access is still off.
        if (requestCode == 2296) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                Toast.makeText(
                    requireActivity(),
                    "Allow permission for storage access!",
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else if (requestCode == IMMEDIATE_APP_UPDATE_REQ_CODE) {
            when (resultCode) {
                RESULT_OK -> {
                    Toast.makeText(
                        requireContext(),
                        "Update success! Result Code: $resultCode",
                        Toast.LENGTH_LONG
                    ).show();
                }
                RESULT_CANCELED -> {
                    Toast.makeText(
                        requireContext(), "Update canceled by user! Result Code: $resultCode",
                        Toast.LENGTH_LONG
                    ).show();
                }
                else -> {
                    Toast.makeText(
                        requireContext(), "Update Failed! Result Code: $resultCode",
                        Toast.LENGTH_LONG
                    ).show();
                    // Any result other than OK or canceled means the immediate update failed.
                    // checkUpdate queries Play again and may restart the update flow.
                    checkUpdate();
                }
            }
        }
    }

    /**
     * On an OK acknowledgement it stores the purchase flag and recreates the activity. After that,
     * onCreateView runs again, and checkRemoveAds and the small ad are skipped. Any other response
     * code leaves the flag unchanged.
     */
    var ackPurchase = AcknowledgePurchaseResponseListener {
        if (it.responseCode == BillingClient.BillingResponseCode.OK) {
            mySharedPref.setproductBought(true)
            Toast.makeText(mContext, "Item Purchased", Toast.LENGTH_SHORT).show()
            requireActivity().recreate()
        }
    }

    /**
     * The target activity receives the file type under the extra key "FILE_TYPE" and the theme
     * name under "COLOR". Both keys must match what the receiving activity reads.
     */
    fun openActivity(calledActivity: Class<*>?, value: String?, color: String?) {
        val i = Intent(requireActivity(), calledActivity)
        i.putExtra("FILE_TYPE", value)
        i.putExtra("COLOR", color)
        startActivity(i)
    }


    /**
     * Requests a native ad using the native_ad_unit_id string. Each ad that loads gets a newly
     * inflated native_ad_admob view, and any exception thrown while filling it in is swallowed.
     * The empty AdListener means a failed load does nothing.
     */
    private fun loadAdmobNativeExit() {
        val builder: AdLoader.Builder =
            AdLoader.Builder(requireContext(), getString(R.string.native_ad_unit_id))
        builder.forUnifiedNativeAd { unifiedNativeAd -> // OnUnifiedNativeAdLoadedListener implementation.
            if (nativeExitAd != null) {
                nativeExitAd = unifiedNativeAd
            }
            unifiedExitNativeAdView =
                layoutInflater.inflate(R.layout.native_ad_admob, null) as UnifiedNativeAdView
            try {
                populateExitNativeAd(unifiedNativeAd, unifiedExitNativeAdView!!)
            } catch (e: Exception) {
            }
        }

        builder.withAdListener(object : AdListener() {}).build()
            .loadAd(AdRequest.Builder().build())
    }

    /**
     * Registers each asset view by id, then fills it in. The headline is always set. A missing
     * body, advertiser, media, icon or call to action is set to INVISIBLE, so its space stays in
     * the layout. Present assets other than the call to action are filled in and made VISIBLE.
     */
    private fun populateExitNativeAd(
        nativeAd: UnifiedNativeAd,
        adView: UnifiedNativeAdView
    ) {

        adView.headlineView = adView.findViewById(R.id.ad_headline_txt)
        adView.advertiserView = adView.findViewById(R.id.advatisor_ad_txt)
        adView.bodyView = adView.findViewById(R.id.ad_body_txt)
        adView.mediaView = adView.findViewById(R.id.media_view_ad)
        adView.callToActionView = adView.findViewById(R.id.btn_ad_call_toaction)
        adView.iconView = adView.findViewById(R.id.nat_Ad_icon)

        (adView.headlineView as TextView).text = nativeAd.headline

        if (nativeAd.body == null) {
            adView.bodyView.visibility = View.INVISIBLE
        } else {
            (adView.bodyView as TextView).text = nativeAd.body
            adView.bodyView.visibility = View.VISIBLE
        }
        if (nativeAd.advertiser == null) {
            adView.advertiserView.visibility = View.INVISIBLE
        } else {
            (adView.advertiserView as TextView).text = nativeAd.advertiser
            adView.advertiserView.visibility = View.VISIBLE
        }
        if (nativeAd.mediaContent == null) {
            adView.mediaView.visibility = View.INVISIBLE
        } else {
            adView.mediaView.mediaContent = nativeAd.mediaContent
            adView.mediaView.visibility = View.VISIBLE
        }
        if (nativeAd.icon == null) {
            adView.iconView.visibility = View.INVISIBLE
        } else {
            (adView.iconView as ImageView).setImageDrawable(nativeAd.icon.drawable)
            adView.iconView.visibility = View.VISIBLE
        }
        if (nativeAd.callToAction == null) {
            adView.callToActionView.visibility = View.INVISIBLE
        } else {
            (adView.callToActionView as Button).text = nativeAd.callToAction
        }


        // setNativeAd is called last, after every asset view has been registered and filled in on
        // the ad view.
        adView.setNativeAd(nativeAd)
    }

    /**
     * Resets the shared MyConstants flags that other screens read. It ends the billing connection
     * only when a client exists, so a null client is skipped.
     */
    override fun onDestroy() {
        MyConstants.IS_FIRST_TIME = true
        MyConstants.SHOW_APP_OPEN_AD = false
        if (billingClient != null) {
            billingClient!!.endConnection()
        }
        super.onDestroy()
    }

    /**
     * Asks Play for update info. If an update is available and an immediate update is allowed, it
     * starts the update flow. Otherwise, if an update was already downloaded, it shows the install
     * snackbar.
     */
    private fun checkUpdate() {
        val appUpdateInfoTask = appUpdateManager!!.appUpdateInfo;
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(
                    AppUpdateType.IMMEDIATE
                )
            ) {
                // start the update here
                startUpdateFlow(appUpdateInfo);
            } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                popupSnackBarForCompleteUpdate();
            }
        }
    }

    /**
     * The update screen's result comes back to onActivityResult under
     * IMMEDIATE_APP_UPDATE_REQ_CODE. A SendIntentException is only printed, so no retry happens
     * from here.
     */
    private fun startUpdateFlow(appUpdateInfo: AppUpdateInfo) {
        try {
            appUpdateManager!!.startUpdateFlowForResult(
                appUpdateInfo,
                // Or AppUpdateType.FLEXIBLE for flexible updates.
                AppUpdateType.IMMEDIATE,
                // The activity requesting the update.
                requireActivity(),
                // Include a request code to later monitor this update request.
                IMMEDIATE_APP_UPDATE_REQ_CODE
            )
        } catch (e: IntentSender.SendIntentException) {
            e.printStackTrace()
        }
    }

    /**
     * The snackbar stays up until it is acted on, because it uses LENGTH_INDEFINITE. Install calls
     * completeUpdate to finish the downloaded update, and does so only when the update manager
     * exists.
     */
    private fun popupSnackBarForCompleteUpdate() {
        Snackbar.make(
            requireActivity().findViewById<View>(android.R.id.content).rootView,
            "New app is ready!",
            Snackbar.LENGTH_INDEFINITE
        )
            .setAction("Install") {
                if (appUpdateManager != null) {
                    appUpdateManager!!.completeUpdate();
                }
            }
            .setActionTextColor(resources.getColor(R.color.purple_500))
            .show();
    }

    /**
     * This needs installStateUpdatedListener to be set, which means checkAppUpdate must have run
     * first. A null manager skips the call.
     */
    private fun removeInstallStateUpdateListener() {
        if (appUpdateManager != null) {
            appUpdateManager!!.unregisterListener(installStateUpdatedListener);
        }
    }

    override fun onResume() {
        super.onResume()
    }


    override fun onPause() {
        super.onPause()
        // This turns the shared app-open-ad flag on whenever the fragment pauses. onDestroy turns
        // the same flag off.
        MyConstants.SHOW_APP_OPEN_AD = true
    }


    /**
     * Unlike the other overload, this one starts the activity from the context passed in and sends
     * only the FILE_TYPE extra, with no COLOR.
     */
    fun openActivity(context: Context, calledActivity: Class<*>?, value: String?) {
        val i = Intent(context, calledActivity)
        i.putExtra("FILE_TYPE", value)
        context.startActivity(i)
    }

    /**
     * When an ad loads, it inflates native_ads_main_small, fills it in, adds it to
     * frame_layout_small and hides the shimmer. A failed load hides the whole native_small
     * container. Each successful load adds one more view to the frame.
     */
    private fun nativeAdMainSmall(inflater: LayoutInflater) {
        val builder = AdLoader.Builder(
            requireContext(),
            resources.getString(R.string.native_ad_unit_id)
        )
        // The load handler is registered only while the fragment is attached and has an activity,
        // because the handler inflates views and touches this fragment's layout fields.
        if (isAdded && activity != null) {
            builder.forNativeAd { unifiedNativeAd ->
                val adView = inflater
                    .inflate(R.layout.native_ads_main_small, null, false) as NativeAdView
                try {
                    populateUnifiedNativeAdViewSmall(unifiedNativeAd, adView)
                } catch (e: Exception) {
                }
                frame_layout_small!!.addView(adView)
                native_small_shimmer!!.visibility = View.GONE
            }
        }
        val adLoader = builder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) {
                native_small!!.visibility = View.GONE
            }
        }).build()
        adLoader.loadAd(PublisherAdRequest.Builder().build())
    }

    /**
     * Media is always set. A missing body, call to action, price, store, rating or advertiser
     * becomes INVISIBLE, and a missing icon becomes GONE. Price, store, rating and advertiser are
     * filled in when present but set to GONE. The visible result is headline, media, body, icon
     * and call to action.
     */
    private fun populateUnifiedNativeAdViewSmall(nativeAd: NativeAd, adView: NativeAdView) {
        adView.mediaView = adView.findViewById(R.id.ad_media)
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.priceView = adView.findViewById(R.id.ad_price)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)
        adView.storeView = adView.findViewById(R.id.ad_store)
        adView.advertiserView = adView.findViewById(R.id.ad_advertiser)
        (adView.headlineView as TextView).text = nativeAd.headline
        adView.mediaView.setMediaContent(nativeAd.mediaContent)

        if (nativeAd.body == null) {
            adView.bodyView.visibility = View.INVISIBLE
        } else {
            adView.bodyView.visibility = View.VISIBLE
            (adView.bodyView as TextView).text = nativeAd.body
        }
        if (nativeAd.callToAction == null) {
            adView.callToActionView.visibility = View.INVISIBLE
        } else {
            adView.callToActionView.visibility = View.VISIBLE
            (adView.callToActionView as TextView).text = nativeAd.callToAction
        }
        if (nativeAd.icon == null) {
            adView.iconView.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(nativeAd.icon.drawable)
            adView.iconView.visibility = View.VISIBLE
        }
        if (nativeAd.price == null) {
            adView.priceView.visibility = View.INVISIBLE
        } else {
            adView.priceView.visibility = View.GONE
            (adView.priceView as TextView).text = nativeAd.price
        }
        if (nativeAd.store == null) {
            adView.storeView.visibility = View.INVISIBLE
        } else {
            adView.storeView.visibility = View.GONE
            (adView.storeView as TextView).text = nativeAd.store
        }
        if (nativeAd.starRating == null) {
            adView.starRatingView.visibility = View.INVISIBLE
        } else {
            (adView.starRatingView as RatingBar).rating = nativeAd.starRating!!.toFloat()
            adView.starRatingView.visibility = View.GONE
        }
        if (nativeAd.advertiser == null) {
            adView.advertiserView.visibility = View.INVISIBLE
        } else {
            (adView.advertiserView as TextView).text = nativeAd.advertiser
            adView.advertiserView.visibility = View.GONE
        }
        adView.setNativeAd(nativeAd)
    }

    /**
     * onPreExecute and onPostExecute run on the main thread, while doInBackground runs on a worker
     * thread. The task acts on whichever Home is stored in homeFrag, not on the fragment that
     * started it.
     */
    class MyAsyncTasks : AsyncTask<String?, String?, String?>() {

        override fun onPreExecute() {
            super.onPreExecute()
            // The dialog is built from the companion mContext and cannot be dismissed by the user.
            // onPostExecute dismisses it through the same companion field.
            progressDialog = ProgressDialog(mContext)
            progressDialog!!.setMessage("Loading Files Please Wait...")
            progressDialog!!.setCancelable(false)
        }

        override fun doInBackground(vararg params: String?): String? {
            // do background task here
            val parameters: ECDomainParameters = DSTU4145NamedCurves.params[0]
            // checkFileType catches every exception, so this returns normally and onPostExecute
            // always runs, even after a failed scan.
            homeFrag.checkFileType()
            Log.d("lolo", "doInBackground: $parameters")
            return null
        }

        override fun onPostExecute(result: String?) {
            // do after post execute etc.
            progressDialog!!.dismiss()
            // Rebuilding here on the main thread hands the finished counters to a new
            // GridViewAdapter.
            homeFrag.initViews()
        }
    }


    /**
     * Any exception from getAllFiles is discarded, for example a missing column or a query
     * failure. Counters and the list then keep whatever was collected before the failure.
     */
    fun checkFileType() {
        try {
            getAllFiles()
        } catch (e: Exception) {
        } finally {
            // getAllFiles closes the cursor only after reading rows: an empty result or a row
            // that throws leaves it to this.
            allFileCursor?.close()
        }
    }

    private fun getAllFiles() {
        // The selection has eight MIME_TYPE=? clauses joined with OR, and each is bound in order
        // to one entry of selectionArgs. Adding a type needs both a new placeholder here and a new
        // argument below, with the array size raised to match.
        selectionMimeType =
            (MediaStore.Files.FileColumns.MIME_TYPE + "=? OR "
                    + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR "
                    + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR "
                    + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR "
                    + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR "
                    + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR "
                    + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR "
                    + MediaStore.Files.FileColumns.MIME_TYPE + "=?")
        fileModelArrayList = ArrayList()
        // Each scan counts afresh, so a rescan doesn't add to the previous totals.
        docindex = 0; pdfindex = 0; xlsindex = 0; pptindex = 0; txtindex = 0
        // The array size must equal the number of "=?" placeholders. A mismatch makes the query
        // throw, and checkFileType swallows that, leaving an empty scan.
        selectionArgs = arrayOfNulls<String?>(8)
        selectionArgs!![0] = MyConstants.pdf
        selectionArgs!![1] = MyConstants.doc
        selectionArgs!![2] = MyConstants.docx
        selectionArgs!![3] = MyConstants.xls
        selectionArgs!![4] = MyConstants.xlsx
        selectionArgs!![5] = MyConstants.ppt
        selectionArgs!![6] = MyConstants.pptx
        selectionArgs!![7] = MyConstants.txt
        // A null projection returns every column, and a null sort order leaves row order to the
        // provider. The selection matches on MIME type only, not on file extension.
        allFileCursor =
            mContext!!.contentResolver.query(uri, null, selectionMimeType, selectionArgs, null)
        // getColumnIndexOrThrow throws if a column is absent. The exception propagates to
        // checkFileType and ends the scan before any row is read.
        idCol = allFileCursor!!.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)
        mimeCol = allFileCursor!!.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE)
        // DATE_MODIFIED is stored in seconds since the epoch and is read as a Long into dateAdded.
        addedCol =
            allFileCursor!!.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED)
        titleCol = allFileCursor!!.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE)
        sizeCol = allFileCursor!!.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)

        if (allFileCursor != null) {
            // A result with zero rows skips the loop and the close call below. The finally block
            // in checkFileType then closes the cursor.
            if (allFileCursor!!.count >= 1) {
                if (allFileCursor!!.moveToFirst()) {
                    do {

                        val contentUri = MediaStore.Files.getContentUri("external")
                        uriFile =
                            Uri.withAppendedPath(
                                contentUri,
                                allFileCursor!!.getString(idCol)
                            )
                        // The path returned here is used for three things: the existence check,
                        // the path stored in FileModel, and the extension counting below.
                        realPath = MyConstants.getRealPathFromURI(requireContext(), uriFile)
                        mimeType = allFileCursor!!.getString(mimeCol)
                        title = allFileCursor!!.getString(titleCol)
                        size = allFileCursor!!.getString(sizeCol)
                        dateAdded = allFileCursor!!.getLong(addedCol)

                        // SIZE is read as a string and parsed here. A null or non-numeric value
                        // counts as 0 and a path that doesn't resolve as missing, so the row is
                        // skipped below and the scan goes on.
                        val sizeInBytes = size?.toLongOrNull() ?: 0L
                        var formattedSize = MyConstants.getSize(sizeInBytes)
                        val fileCheck = File(realPath ?: "")
                        // A row is kept only if its formatted size text doesn't contain "0 Bytes"
                        // and its path exists as a file. If realPath is null, File("") is checked
                        // and the row is dropped.
                        if (!formattedSize!!.contains("0 Bytes") && fileCheck.exists()
                        ) {
                            // FileModel receives the raw size string rather than sizeInBytes,
                            // along with the seconds-based date, the content URI, false and the
                            // resolved real path.
                            fileModelArrayList!!.add(
                                FileModel(
                                    title,
                                    mimeType,
                                    size,
                                  dateAdded,
                                    uriFile,
                                    false,
                                    realPath
                                )
                            )
                            // The counters are matched on the end of the real path with no dot, so
                            // "report.pdf" adds one to pdfindex. "notes.doc" and "notes.docx" both
                            // add one to docindex. Counters start from zero at each scan.
                            if (realPath!!.endsWith("pdf")) pdfindex++
                            if (realPath!!.endsWith("txt")) txtindex++
                            if (realPath!!.endsWith("doc")) docindex++ else if (realPath!!.endsWith("docx")) docindex++
                            if (realPath!!.endsWith("xls")) xlsindex++ else if (realPath!!.endsWith("xlsx")) xlsindex++
                            if (realPath!!.endsWith("ppt")) pptindex++ else if (realPath!!.endsWith("pptx")) pptindex++
                        }
                    } while (allFileCursor!!.moveToNext())
                }
                // The cursor is closed here only after a non-empty result has been read to its
                // end. Every other path, including an exception thrown inside the loop, leaves
                // closing to checkFileType.
                allFileCursor!!.close()
            }
        }
    }
}
