package Reports;

import Base.Circontrol;
import Base.Language;
import Base.ToolBar;

import java.awt.Window;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * The pages of a report: one setup view per "page" option of the first toolbar button that has
 * such options (that option's parameters replace the report's), or the report itself when there
 * is none. With a window it prints them: while each page is built a small "wait" window shows, then
 * the print dialog and the job.
 */
@SuppressWarnings("serial")
public class ReportCollectorDialog extends JDialog
{
	private Vector<ReportSetupView> pagesSetupView = new Vector<ReportSetupView>();

	public ReportCollectorDialog(ReportSetupView setupView, ToolBar toolbar)
	{
		collectPages(setupView, toolbar);
	}

	public ReportCollectorDialog(Window parent, ReportSetupView setupView, ToolBar toolbar)
	{
		super(parent);
		collectPages(setupView, toolbar);
		setUndecorated(true);
		JLabel label = new JLabel(Language.get("IDS_10068"), SwingConstants.CENTER);
		label.setBorder(BorderFactory.createEmptyBorder(20, 30, 20, 30));
		getContentPane().add(label);
		pack();
		setLocationRelativeTo(parent);
		setVisible(true);
		new Thread(new Runnable()
		{
			public void run()
			{
				printPages();
			}
		}, "ReportCollectorThread").start();
	}

	private void collectPages(ReportSetupView setupView, ToolBar toolbar)
	{
		if (toolbar != null)
		{
			for (ToolBar.Button button : toolbar.getButtons())
			{
				for (ToolBar.Button.Option option : button.getOptions())
					if ((option.getType() == ToolBar.Button.Option.TYPE_RADIO) && option.getTags().contains("page"))
					{
						ReportSetupView page = copy(setupView);
						page.addTagsValues(option.getTags(), option.getValues(), true);
						pagesSetupView.add(page);
					}
				if (!pagesSetupView.isEmpty())
					return;
			}
		}
		pagesSetupView.add(copy(setupView));
	}

	private static ReportSetupView copy(ReportSetupView setupView)
	{
		ReportSetupView page = new ReportSetupView(setupView.getName());
		page.setUrl(setupView.getUrl());
		page.setFactor(setupView.getFactor());
		page.setBackgroundEmptyImage(setupView.getBackgroundEmptyImage());
		for (int i = 0; i < setupView.getNumberOfParams(); i++)
			page.addTagValue(setupView.getTag(i), setupView.getValue(i));
		return page;
	}

	public int getNumPages()
	{
		return pagesSetupView.size();
	}

	public Vector<ReportSetupView> getPagesSetupView()
	{
		return pagesSetupView;
	}

	/** Builds every page, then asks the printer and prints one sheet per page. */
	private void printPages()
	{
		Vector<ReportView> views = new Vector<ReportView>();
		try
		{
			PrinterJob job = PrinterJob.getPrinterJob();
			Book book = new Book();
			PageFormat format = job.defaultPage();
			for (ReportSetupView page : pagesSetupView)
			{
				ReportView view = new ReportView(page, true);
				views.add(view);
				while (!view.getBuilt())
					Thread.sleep(Circontrol.getSleepTimeApp());
				book.append(view, format);
			}
			hideLater();
			job.setPageable(book);
			if (job.printDialog())
				job.print();
		}
		catch (InterruptedException e)
		{
			System.out.println("ReportCollectorDialog : " + e.getMessage());
		}
		catch (PrinterException e)
		{
			JOptionPane.showMessageDialog(null, e.getMessage(), Language.get("IDS_10066"), JOptionPane.ERROR_MESSAGE);
		}
		finally
		{
			hideLater();
			for (ReportView view : views)
				view.frozenView(false);
		}
	}

	private void hideLater()
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				dispose();
			}
		});
	}
}
