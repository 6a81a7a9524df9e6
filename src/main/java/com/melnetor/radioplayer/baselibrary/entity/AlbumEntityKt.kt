/*
 * Declares two top-level integer constants: podcast is 1 and category is 2.
 */
package com.melnetor.radioplayer.baselibrary.entity

const val podcast = 1
const val category = 2
