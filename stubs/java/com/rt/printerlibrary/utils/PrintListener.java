// Stand-in for the printer SDK's print callback (com.rt.printerlibrary.utils.PrintListener); the app
// only passes it through, so it has no methods.
package com.rt.printerlibrary.utils;

public interface PrintListener {
}
