package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 15: the stored news check interval reloads the shown view with no Refresh chosen. */
public class NewsIntervalJobTest {

	@Test
	public void newsPostedAfterTheStartAppearsWhenTheStoredIntervalRunsOut() throws Exception {
		NewsFixture.news(NewsFixture.LAT, NewsFixture.LON, "Street fair", "Food.", 1);
		NewsFixture.start();
		final MapScreen list = NewsFixture.listView();
		awaitRows(list, 2);

		NewsFixture.news(NewsFixture.LAT, NewsFixture.LON, "Parade", "Today.", 1);
		Thread.sleep(1000);
		assertEquals("the stored 20 minutes have not run out", 2, NewsListJobTest.rows(list).size());
		// zero minutes: the wait under way ends at once, as a changed interval takes effect mid-wait
		SettingsStore.getInstance().setMaxResults(0);
		awaitRows(list, 3);
		SettingsStore.getInstance().setMaxResults(20);
		assertEquals("Parade", ((NewsItem) NewsListJobTest.rows(list).elementAt(1)).getLabel());
	}

	private static void awaitRows(final MapScreen list, final int count) throws InterruptedException {
		NewsFixture.await(count + " rows", new AppHarness.Condition() {
			public boolean holds() {
				return list.menu.isReady() && NewsListJobTest.rows(list).size() == count;
			}
		});
	}
}
