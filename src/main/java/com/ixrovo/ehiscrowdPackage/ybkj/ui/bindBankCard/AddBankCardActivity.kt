/*
 * Lets the user enter a new bank card or edit an existing one, then hands it to BankModel for
 * saving. The BankCardData read from the intent is the single record that every input path writes
 * into: the number field, the city popup, the camera scan (request 0) and the bank list (request
 * 1). The update* methods copy that record back into the views. save checks the visible fields
 * before passing the record to the view model. Its saveStatus observer then returns RESULT_OK and
 * closes the screen.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui.bindBankCard

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseActivity
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseFragment
import com.ixrovo.ehiscrowdPackage.ybkj.data.BankCardData
import com.ixrovo.ehiscrowdPackage.ybkj.data.BankCityData
import com.ixrovo.ehiscrowdPackage.ybkj.data.BankData
import com.ixrovo.ehiscrowdPackage.ybkj.ui.CameraActivity
import com.ixrovo.ehiscrowdPackage.ybkj.utils.StringUtils
import com.ixrovo.ehiscrowdPackage.ybkj.utils.ToastManager
import com.ixrovo.ehiscrowdPackage.ybkj.utils.afterTextChanged
import com.ixrovo.ehiscrowdPackage.ybkj.utils.permission.PAPermissionsDispatcher
import com.ixrovo.ehiscrowdPackage.ybkj.utils.permission.PermissionUtils
import com.ixrovo.ehiscrowdPackage.ybkj.view.CusTitleView
import com.ixrovo.ehiscrowdPackage.ybkj.viewmodel.BankModel
import com.wiseapm.agent.android.harvest.ActivityInfo
import com.wiseapm.agent.android.harvest.appstartinfo.AppStaticUtils
import com.wiseapm.agent.android.harvest.crash.CrashTrail

/**
 *  新增银行卡信息
 */
class AddBankCardActivity : BaseActivity() {

    companion object {

        /**
         * Values for the "mode" extra. onCreate falls back to MODE_NEW when the extra is missing.
         */
        val MODE_NEW = 1
        val MODE_MODIFY = 2

        /**
         * Starts this screen for a result from an activity. data may be null, and onCreate then
         * creates an empty BankCardData.
         */
        fun show(mode: Int, data: BankCardData?, context: BaseActivity, requestCode: Int) {
            val intent = Intent(context, AddBankCardActivity::class.java).apply {
                putExtra("mode", mode)
                putExtra("data", data)
            }
            context.startActivityForResult(intent, requestCode)
        }

        /**
         * Same as the activity overload, but the intent is built from the fragment's context and
         * started through the fragment.
         */
        fun show(mode: Int, data: BankCardData?, context: BaseFragment, requestCode: Int) {
            val intent = Intent(context.context, AddBankCardActivity::class.java).apply {
                putExtra("mode", mode)
                putExtra("data", data)
            }
            context.startActivityForResult(intent, requestCode)
        }

    }

    /**
     * The one record being edited. Every input handler writes into it, and save sends it as a
     * whole.
     */
    private lateinit var data: BankCardData

    /**
     * Created on the first city tap and reused after that, so its listener is attached only once.
     */
    var selectCityPopup: CitySelectPopup? = null

    private lateinit var viewModel: BankModel

    /**
     * When true, updateBankCardNum shows StringUtils.secrecy of the number instead of the raw
     * digits.
     */
    private var isCardNumSecrecy = false

    private var mode: Int = MODE_NEW

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(javaClass.getName())
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_bank_card)
        // mode and data must be set before initView, because initView picks the button layout from
        // mode and fills the fields from data.
        mode = intent.getIntExtra("mode", MODE_NEW)
        data = (intent.getSerializableExtra("data") as BankCardData?) ?: BankCardData()

        viewModel = ViewModelProvider(this).get(BankModel::class.java)

        // In modify mode the passed card's number starts out masked. A camera scan or an edit
        // turns masking off.
        isCardNumSecrecy = mode == MODE_MODIFY


        initView()

        bindModel()
        ActivityInfo.endTraceActivity(javaClass.getName())
    }

    /**
     * Wires every control, then calls updateAll last. That initial fill already goes through the
     * number field's text listener.
     */
    private fun initView() {

        when (mode) {
            MODE_NEW -> {
                findViewById<LinearLayout>(R.id.bind_btn_layout).visibility = View.VISIBLE
            }
            MODE_MODIFY -> {
                findViewById<LinearLayout>(R.id.update_btn_layout).visibility = View.VISIBLE
            }
        }
        findViewById<CusTitleView>(R.id.layout_title).setOnTitleClickListener(object : CusTitleView.OnTitleClickListener {
            override fun onLeftClick(view: View?): Boolean {
                finish()
                return true
            }

            override fun onRightClick(view: View?) {

            }
        })

        findViewById<TextView>(R.id.cancel_tv).setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, AddBankCardActivity::class.java)
            finish()
        }
        findViewById<TextView>(R.id.save_tv).setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, AddBankCardActivity::class.java)
            save()
        }
        findViewById<TextView>(R.id.modify_tv).setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, AddBankCardActivity::class.java)
            save()
        }

        with(findViewById<TextView>(R.id.bank_city_tv)) {
            setOnClickListener {
                CrashTrail.getInstance().onClickEventEnter(it, AddBankCardActivity::class.java)
                // The popup's confirm callback writes the province and city names and codes into
                // data, then refreshes the city label.
                if (selectCityPopup == null) {
                    selectCityPopup = CitySelectPopup(this@AddBankCardActivity)
                    selectCityPopup?.setOnListener(object : CitySelectPopup.OnListener {
                        override fun onConfirm(province: BankCityData, city: BankCityData) {
                            data.provinceName = province.name
                            data.provinceCode = province.code
                            data.cityName = city.name
                            data.cityCode = city.code
                            updateBankCardCity()
                        }
                    })
                }
                selectCityPopup?.show(it)
            }
        }

        // Registered on the shared dispatcher; onRequestPermissionsResult forwards results to it,
        // and a grant opens the camera.
        PAPermissionsDispatcher.getInstance().setPermissionListener(object : PAPermissionsDispatcher.OnPermissionListener {
            override fun onPermissionsGranted(requestCode: Int) {
                openCamera()
            }

            override fun onPermissionsDenied(requestCode: Int) {

            }
        })
        findViewById<ImageView>(R.id.camera_iv).setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, AddBankCardActivity::class.java)
            // With the permission already held, the camera opens directly. Otherwise a
            // non-cancelable dialog explains the need first, and only "同意" triggers the request
            // with code 3. "拒绝" does nothing.
            if (PermissionUtils.hasSelfPermissions(this, PermissionUtils.CAMARA)) {
                openCamera()
            } else {
                val builder = AlertDialog.Builder(this@AddBankCardActivity)
                builder.setTitle("")
                builder.setMessage("为了拍照识别银行卡功能正常使用，我们需要访问您的相机权限。")
                builder.setCancelable(false)
                builder.setPositiveButton("同意") { dialogInterface: DialogInterface, _: Int ->
                    PAPermissionsDispatcher.getInstance().showPermissionWithCheck(this@AddBankCardActivity, 3, PermissionUtils.CAMERA)
                }
                builder.setNegativeButton("拒绝") { dialogInterface: DialogInterface, _: Int ->

                }
                builder.create().show()
            }
        }

        findViewById<TextView>(R.id.bank_card_name_et).setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, AddBankCardActivity::class.java)
            // Request code 1; onActivityResult reads the chosen BankData from that result.
            startActivityForResult(Intent(this@AddBankCardActivity, BankListActivity::class.java), 1)
        }
        val bankCardNumEt = findViewById<EditText>(R.id.bank_card_num_et)
        bankCardNumEt.afterTextChanged {
            if (mode == MODE_MODIFY) {
                // Text the same length as the stored number is ignored, with a null number
                // counting as length 0. This stops the masked or scanned text set by
                // updateBankCardNum from being written back. It also ends the re-entry caused by
                // setText("") below: the field length 0 equals the cleared number's length 0. Note
                // that an edit keeping the length, say 16 characters to 16, leaves data.cardNum
                // unchanged.
                if (it.length == data.cardNum?.length ?: 0) return@afterTextChanged
                // While the number is masked, the first edit clears both the stored number and
                // the field, because masked digits cannot be edited one by one. Once unmasked,
                // shorter text is stored as typed.
                if (it.length < data.cardNum?.length ?: 0 || isCardNumSecrecy) {
                    if (isCardNumSecrecy) {
                        isCardNumSecrecy = false
                        data.cardNum = ""
                        findViewById<EditText>(R.id.bank_card_num_et).setText("")
                    } else {
                        data.cardNum = it
                    }
                    return@afterTextChanged
                }
                data.cardNum = it
            } else {
                // In new mode every change is stored as typed, with no masking.
                data.cardNum = it
            }
        }

        updateAll()
    }


    private fun bindModel() {
        // Shows the progress dialog while BankModel reports loading and dismisses it otherwise.
        viewModel.loadingStatus.observe(this, Observer {
            if (it.isShow) {
                showProgressDialog()
            } else {
                dismissProgressDialog()
            }
        })
        // Only a true status acts: it shows a toast picked by mode, sets RESULT_OK and closes. A
        // false value leaves the screen open.
        viewModel.saveStatus.observe(this, Observer {
            if (it) {
                ToastManager.showToast(
                        if (mode == MODE_NEW) {
                            "保存成功"
                        } else if (mode == MODE_MODIFY) {
                            "修改成功"
                        } else {
                            "保存成功"
                        })
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }

    /**
     * Validates the text shown in the views, not the fields of data. Each failure shows its prompt
     * and stops before saveBank.
     */
    private fun save() {
        val bankCardNumEt = findViewById<EditText>(R.id.bank_card_num_et)
        if (bankCardNumEt.text.isNullOrBlank()) {
            ToastManager.showToast("请输入正确的银行卡号")
            return
        }
        val bankCityTv = findViewById<TextView>(R.id.bank_city_tv)
        // An unset city still fails here: updateBankCardCity writes two spaces when both names are
        // null, and that text counts as blank.
        if (bankCityTv.text.isNullOrBlank()) {
            ToastManager.showToast("请输入选择开户行地址")
            return
        }
        val bankCardNameEt = findViewById<TextView>(R.id.bank_card_name_et)
        if (bankCardNameEt.text.isNullOrBlank()) {
            ToastManager.showToast("请输入的开户行")
            return
        }

        viewModel.saveBank(data)

    }

    fun openCamera() {
        val bundle = Bundle()
        // The scan result comes back under request code 0.
        bundle.putString("outputFilePath", filesDir.path + "2.jpg")
        bundle.putString("contentType", "bankCard")
        val intent = Intent(this@AddBankCardActivity, CameraActivity::class.java)
        intent.putExtras(bundle)
        startActivityForResult(intent, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed child screen changes nothing, whatever the request.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            0 -> {
                // A missing map gives an empty one, so result["cardNum"] is null and the field
                // shows "". The scan also clears masking, so the scanned number is shown in full.
                val result: HashMap<String, String> = (data?.getSerializableExtra("data") as HashMap<String, String>?)
                        ?: hashMapOf()
                this.data.cardNum = result["cardNum"]
                isCardNumSecrecy = false
                updateBankCardNum()
            }
            1 -> {
                // A missing result becomes an empty BankData, and its values are copied into the
                // bank name, bank code and tmsBankId of data.
                val result = (data?.getSerializableExtra("data") as BankData?) ?: BankData()
                this.data.openBank = result.bankName
                this.data.openBankCode = result.bankCode
                this.data.tmsBankId = result.tmsBankId
                updateBankCardOpenName()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the system result to the dispatcher, which calls the listener set in initView.
        PAPermissionsDispatcher.getInstance().onRequestPermissionsResult(this@AddBankCardActivity, requestCode, permissions, grantResults)
    }

    /**
     * Refreshes all three displayed fields from data. This is used once, at the end of initView.
     */
    private fun updateAll() {
        updateBankCardNum()
        updateBankCardCity()
        updateBankCardOpenName()
    }

    /**
     * Setting the text fires the afterTextChanged listener. In modify mode, the equal-length check
     * there keeps this display value out of data.
     */
    private fun updateBankCardNum() {
        findViewById<EditText>(R.id.bank_card_num_et).setText(if (isCardNumSecrecy) {
            StringUtils.secrecy(data.cardNum)
        } else {
            data.cardNum ?: ""
        })
    }

    /**
     * Province and city are joined by two spaces; a null name becomes "".
     */
    fun updateBankCardCity() {
        findViewById<TextView>(R.id.bank_city_tv).setText(StringBuffer().apply {
            append(data.provinceName ?: "")
            append("  ")
            append(data.cityName ?: "")
        })
    }

    private fun updateBankCardOpenName() {
        findViewById<TextView>(R.id.bank_card_name_et).setText(data.openBank)
    }

    /**
     * ActivityInfo.finishActivity runs after super.finish. This holds for every exit, including
     * the back arrow, cancel and a successful save.
     */
    override fun finish() {
        super.finish()
        ActivityInfo.finishActivity(javaClass.getName())
    }

    /**
     * These lifecycle overrides only add ActivityInfo and AppStaticUtils calls around the super
     * calls. Some calls come before super and some after, depending on the callback.
     */
    override fun onPause() {
        ActivityInfo.pauseActivity(javaClass.getName())
        super.onPause()
    }

    override fun onRestart() {
        super.onRestart()
        AppStaticUtils.onAppRestart(javaClass.getName())
    }

    override fun onResume() {
        ActivityInfo.resumeActivity(javaClass.getName(), javaClass.getName())
        super.onResume()
        ActivityInfo.endResumeTrace(javaClass.getName())
    }

    override fun onStart() {
        ActivityInfo.onStartTrace(javaClass.simpleName)
        super.onStart()
        ActivityInfo.endStartTrace(javaClass.simpleName)
    }

    override fun onStop() {
        super.onStop()
        ActivityInfo.stopActivity()
    }
}
