package jp.co.peldarel.wwapp.view.setupwizard;

/**
 * SetupWizardCh02 の成功時の画面: SendWlanInformationSU13 が同じ結果で開く画面
 */
public class SetupWizardCh03 extends RunAPRunSU04 {
}
