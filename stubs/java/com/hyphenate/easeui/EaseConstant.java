// Stands in for the IM UI kit's constants class (SsConstant extends it; none of its constants is used).
package com.hyphenate.easeui;

public class EaseConstant {
}
