// Stand-in for the support library's notification builder under a name that no registry serves:
// each call is handed on to android.app.Notification.Builder. The three calls without arguments
// make the notification ongoing, alert only once and give it high priority.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

public class bf
{
  private final Notification.Builder builder;

  public bf(Context paramContext)
  {
    // A notification needs a small icon: the app's own.
    this.builder = new Notification.Builder(paramContext).setSmallIcon(paramContext.getApplicationInfo().icon);
  }

  public bf a(RemoteViews paramRemoteViews)
  {
    this.builder.setContent(paramRemoteViews);
    return this;
  }

  public bf a(PendingIntent paramPendingIntent)
  {
    this.builder.setContentIntent(paramPendingIntent);
    return this;
  }

  public bf a(long paramLong)
  {
    this.builder.setWhen(paramLong);
    return this;
  }

  public bf a(CharSequence paramCharSequence)
  {
    this.builder.setContentTitle(paramCharSequence);
    return this;
  }

  public bf c()
  {
    this.builder.setOngoing(true);
    return this;
  }

  public bf b()
  {
    this.builder.setOnlyAlertOnce(true);
    return this;
  }

  public bf a()
  {
    this.builder.setPriority(Notification.PRIORITY_HIGH);
    return this;
  }

  public Notification d()
  {
    return this.builder.build();
  }
}
