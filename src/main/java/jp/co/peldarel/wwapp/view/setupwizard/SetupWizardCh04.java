package jp.co.peldarel.wwapp.view.setupwizard;

/**
 * SetupWizardCh02 の失敗時の画面: SendWlanInformationSU13 が同じ結果で開く画面
 */
public class SetupWizardCh04 extends APConnectionSU08 {
}
