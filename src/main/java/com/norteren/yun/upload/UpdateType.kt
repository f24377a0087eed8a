/*
 * Names the kinds of upload as plain constants with no data.
 */
package com.norteren.yun.upload

enum class UpdateType {

    Share,
    Publish,
    Album,
    Backup,
    AutoUpload
}
