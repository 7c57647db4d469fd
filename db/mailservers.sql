-- Mail server presets of a few public providers, which email_response op=getinst looks up by the
-- address's domain (MailServerInstance); loaded by db/setup.sh after fields.sql.
INSERT INTO mailservers_instance (msi_servername,msi_pop3name,msi_pop3port,msi_pop3ssl,msi_smtpname,msi_smtpport,msi_smtpssl,msi_imapname,msi_imapport,msi_imapssl) VALUES
('gmail.com','pop.gmail.com','995',1,'smtp.gmail.com','465',1,'imap.gmail.com','993',1),
('outlook.com','outlook.office365.com','995',1,'smtp-mail.outlook.com','587',0,'outlook.office365.com','993',1),
('hotmail.com','outlook.office365.com','995',1,'smtp-mail.outlook.com','587',0,'outlook.office365.com','993',1),
('yahoo.com','pop.mail.yahoo.com','995',1,'smtp.mail.yahoo.com','465',1,'imap.mail.yahoo.com','993',1),
('qq.com','pop.qq.com','995',1,'smtp.qq.com','465',1,'imap.qq.com','993',1),
('163.com','pop.163.com','995',1,'smtp.163.com','465',1,'imap.163.com','993',1),
('126.com','pop.126.com','995',1,'smtp.126.com','465',1,'imap.126.com','993',1),
('sina.com','pop.sina.com','995',1,'smtp.sina.com','465',1,'imap.sina.com','993',1);
