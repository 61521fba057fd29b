package com.ixrovo.ehiscrowdPackage.ybkj.ui

/**
 * The owner the accompany-detail click listeners take: the observer that builds that screen and
 * hands itself to them (TaskDetailShowObserver), named as the listeners name it.
 */
typealias TaskAccompanyDiagnosisDetailsActivityOnCreate3 = TaskDetailShowObserver
