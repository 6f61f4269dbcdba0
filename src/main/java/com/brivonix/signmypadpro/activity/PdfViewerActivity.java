/*
 * Gives the base viewer screen a decode service built on a PDF codec context; that is the only
 * behaviour this class adds.
 */
package com.brivonix.signmypadpro.activity;

import com.brivonix.signmypadpro.DecodeService;
import com.brivonix.signmypadpro.DecodeServiceBase;

import org.vudroid.pdfdroid.codec.PdfContext;

public class PdfViewerActivity extends BaseViewerActivity {
    @Override // com.brivonix.signmypadpro.activity.BaseViewerActivity
    protected final DecodeService createDecodeService() {
        return new DecodeServiceBase(new PdfContext());
    }
}
