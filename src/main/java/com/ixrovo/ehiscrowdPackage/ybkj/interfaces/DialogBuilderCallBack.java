/*
 * Hook that takes a DialogExchangeModel builder and returns a builder, which may be the same one
 * adjusted or another.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.interfaces;

import com.ixrovo.ehiscrowdPackage.ybkj.data.DialogExchangeModel;

public interface DialogBuilderCallBack {

    DialogExchangeModel.DialogExchangeModelBuilder setBuilder(DialogExchangeModel.DialogExchangeModelBuilder builder);

}
