/*
 * Shows the user's bound bank cards in a list loaded through BankModel. onCreate gets the view
 * model, sets up the title bar and list, then bindModel subscribes to the loading state and the
 * card list before starting the request. A null or empty list opens AddBankCardActivity in
 * new-card mode with request code 0. Tapping a row opens it in modify mode with request code 1.
 * onActivityResult reloads the list after a successful add or edit, and closes this screen if the
 * first-card flow ends without success.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui.bindBankCard

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseActivity
import com.ixrovo.ehiscrowdPackage.ybkj.data.BankCardData
import com.ixrovo.ehiscrowdPackage.ybkj.data.state.LoadingStatus
import com.ixrovo.ehiscrowdPackage.ybkj.view.CusTitleView
import com.ixrovo.ehiscrowdPackage.ybkj.viewmodel.BankModel
import com.wiseapm.agent.android.harvest.ActivityInfo
import com.wiseapm.agent.android.harvest.appstartinfo.AppStaticUtils

class MyBankCardActivity : BaseActivity() {
	private lateinit var viewModel: BankModel

	override fun onCreate(savedInstanceState: Bundle?) {
		ActivityInfo.startTraceActivity(this.javaClass.name)
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_my_bank_card)
		// Must be assigned before bindModel runs, because the lateinit property would throw if
		// read first.
		viewModel = ViewModelProvider(this).get(BankModel::class.java)
		initView()
		bindModel()
		ActivityInfo.endTraceActivity(this.javaClass.name)
	}

	private fun initView() {
		findViewById<CusTitleView>(R.id.layout_title)
				.setOnTitleClickListener(object : CusTitleView.OnTitleClickListener {
					override fun onLeftClick(v: View): Boolean {
						finish()
						return true
					}

					override fun onRightClick(v: View) {}
				})
		findViewById<RecyclerView>(R.id.recyclerView).apply {
			this.layoutManager = LinearLayoutManager(this@MyBankCardActivity)
		}
	}

	private fun bindModel() {
		viewModel.getLoadingStatus().observe(this, Observer<LoadingStatus> { status ->
			if (status.isShow)
				showProgressDialog()
			else
				dismissProgressDialog()
		})
		// Each emission builds a new adapter, and the click lambda captures that emission's list,
		// so the tapped position indexes the same data the adapter shows.
		viewModel.myBankCard.observe(this, Observer<ArrayList<BankCardData>> { list ->
			// No card bound yet: go straight to adding a new one
			if (list.isNullOrEmpty()) {
				AddBankCardActivity.show(AddBankCardActivity.MODE_NEW, null, this, 0)
				return@Observer
			}
			val adapter = MyBankCardItemAdapter(list)
			adapter.setOnItemClickListener { position ->
				AddBankCardActivity.show(AddBankCardActivity.MODE_MODIFY, list[position], this, 1)
			}
			findViewById<RecyclerView>(R.id.recyclerView).apply {
				this.adapter = adapter
			}
		})
		// Called after both observers are attached, so the progress dialog and the list react to
		// this fetch.
		viewModel.requestMyBankCard()
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Request code 0 is the automatic add launched when no card exists; without RESULT_OK the
		// user would be left on an empty list, so the screen closes. A cancelled modify (code 1)
		// just keeps the current list.
		if (requestCode == 0 && resultCode != RESULT_OK) {
			finish()
			return
		}
		if (resultCode != RESULT_OK) {
			return
		}
		viewModel.requestMyBankCard()
		// Reached only after a successful add or modify, telling the caller that card data
		// changed.
		setResult(RESULT_OK)
	}

	override fun finish() {
		super.finish()
		ActivityInfo.finishActivity(this.javaClass.name)
	}

	public override fun onPause() {
		ActivityInfo.pauseActivity(this.javaClass.name)
		super.onPause()
	}

	override fun onRestart() {
		super.onRestart()
		AppStaticUtils.onAppRestart(this.javaClass.name)
	}

	public override fun onResume() {
		ActivityInfo.resumeActivity(this.javaClass.name, this.javaClass.name)
		super.onResume()
		ActivityInfo.endResumeTrace(this.javaClass.name)
	}

	public override fun onStart() {
		ActivityInfo.onStartTrace(this.javaClass.simpleName)
		super.onStart()
		ActivityInfo.endStartTrace(this.javaClass.simpleName)
	}

	public override fun onStop() {
		super.onStop()
		ActivityInfo.stopActivity()
	}

}
