/*
 * JPanel that prints itself as a single page, so it can be handed to the print system as a
 * Printable.
 */
package com.obvezo.xgboost.as.ui.panel;

import com.obvezo.xgboost.as.util.Copyright;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JPanel;

@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Analytics Products: Studio Edition\r\n\r\n© Copyright Example Corp. 2017\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class ManagedBasePanel extends JPanel implements Printable {

	public ManagedBasePanel(LayoutManager layout) {
		super(layout);
	}

	/**
	 * Inherited from Printable
	 */
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
			throws PrinterException {
		// Any page index but 0 reports NO_SUCH_PAGE, which ends the print job after one page.
		if (pageIndex != 0)
			return NO_SUCH_PAGE;
		Graphics2D g2 = (Graphics2D) graphics;
		// Moving the origin to the imageable area keeps the painted panel inside the page margins.
		g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
		print(g2);
		return PAGE_EXISTS;
	}

}
