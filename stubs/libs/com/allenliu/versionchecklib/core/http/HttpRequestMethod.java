// Stand-in for AllenVersionChecker (not served): the request methods of a version check.
package com.allenliu.versionchecklib.core.http;

public enum HttpRequestMethod {
    GET, POST, POSTJSON
}
