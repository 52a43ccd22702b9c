// Stand-in for the Facebook SDK's ShareContent (facebook-share, served only as an AAR).
package com.facebook.share.model;

public abstract class ShareContent {
}
