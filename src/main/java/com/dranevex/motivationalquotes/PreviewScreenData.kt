/*
 * Process-wide holder for the preview screen: setPreviewData replaces index and list together,
 * while preview pages write currentImg separately.
 */
package com.dranevex.motivationalquotes

import java.util.ArrayList

class PreviewScreenData {
    companion object {
        var index = 0
            private set

        private var images: List<String> = ArrayList()
        fun getImagesList() = images

        fun setPreviewData(index: Int, images: List<String>) {
            this.index = index
            this.images = images
        }

        var currentImg = ""
    }
}
