package com.jallevo.ui.teacher

/**
 * Argument key TeaFragment reads the teacher id from. Its value must be a String.
 */
const val TEACHER_ID = "teacher_id"
