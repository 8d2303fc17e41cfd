package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceDataReporter {

    /**
     * Log tag shared with FaceDataPathManager's rename message, so the whole flow can be filtered
     * under one tag.
     */
    private static final String TAG = "FaceDataReportFlow";
    private static FaceDataReporter instance;

    public static FaceDataReporter getInstance() {
        if (instance == null) {
            synchronized (FaceDataReporter.class) {
                if (instance == null) {
                    instance = new FaceDataReporter();
                }
            }
        }
        return instance;
    }

    /**
     * 保存用户拍照留下的图片
     */
    public void saveOriginImage(final String sourcePath) {
        // Runs on the pool: decodes the source image and writes it again as PNG to
        // origin_image.png in the current user's facedata folder, which uploadSelfPhoto later
        // looks for.
        ThreadPoolTaskExecutor.getInstance().execute(new ThreadPoolTaskExecutor.PriorityTask() {
            @Override
            public void doWork() {
                String destPath = FaceDataPathManager.getInstance().getOriginImagePath();
                // The path is null when the storage folder could not be resolved, and then nothing
                // is written.
                if (TextUtils.isEmpty(destPath)) {
                    FileLogger.debug(TAG, "1. " + destPath + " 保存路径为空，保存失败");
                    return;
                }
                Bitmap bitmap = BitmapFactory.decodeFile(sourcePath);
                BitmapUtils.saveBitmap(bitmap, destPath, Bitmap.CompressFormat.PNG);
                FileLogger.debug(TAG, "1. " + destPath + " 成功保存用户自拍图");
            }
        });
    }

    /**
     * 保存自动调整形象的截图
     */
    public void saveAutoGenImage(final Bitmap bitmap) {
        // The bitmap is compressed later, on the pool thread, so it must stay usable until this
        // task has run.
        ThreadPoolTaskExecutor.getInstance().execute(new ThreadPoolTaskExecutor.PriorityTask() {
            @Override
            public void doWork() {
                String destPath = FaceDataPathManager.getInstance().getAutoImagePath();
                if (TextUtils.isEmpty(destPath)) {
                    FileLogger.debug(TAG, "3. " + destPath + " 保存路径为空，保存失败");
                    return;
                }
                BitmapUtils.saveBitmap(bitmap, destPath, Bitmap.CompressFormat.PNG);
                FileLogger.debug(TAG, "3. " + destPath + " 成功保存自动生成模型的截图");
            }
        });
    }

    /**
     * 保存自动调整形象的bin文件
     */
    public void saveAutoGenBin(final String sourcePath) {
        ThreadPoolTaskExecutor.getInstance().execute(new ThreadPoolTaskExecutor.PriorityTask() {
            @Override
            public void doWork() {
                String destPath = FaceDataPathManager.getInstance().getAutoBinPath();
                if (TextUtils.isEmpty(destPath)) {
                    FileLogger.debug(TAG, "2. " + destPath + " 保存路径为空，保存失败");
                    return;
                }
                File destFile = new File(destPath);
                // The destination file is created empty before the copy; if creating it throws,
                // the error is only printed and the copy is still attempted.
                if (!destFile.exists()) {
                    try {
                        destFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                File sourceFile = new File(sourcePath);
                FileUtils.copyFile(sourceFile, destFile);
                FileLogger.debug(TAG, "2. " + destPath + " 成功保存自动调整模型的bin文件");
            }
        });
    }

    /**
     * 保存手动调整形象的bin文件
     */
    public void saveManualBin(final String sourcePath) {
        // The gate is checked on the caller's thread before queueing, so a refused save never
        // touches the index or the folders.
        if (!canSave()) {
            return;
        }
        ThreadPoolTaskExecutor.getInstance().execute(new ThreadPoolTaskExecutor.PriorityTask() {
            @Override
            public void doWork() {
                // The index is read when the task runs, not when it is queued, so the folder is
                // chosen by whatever MANUAL_INDEX holds at that moment.
                String destPath = FaceDataPathManager.getInstance().getManualBinPath(getManualIndex());
                if (TextUtils.isEmpty(destPath)) {
                    FileLogger.debug(TAG, "5. " + destPath + " 保存路径为空，保存失败");
                    return;
                }
                File destFile = new File(destPath);
                if (!destFile.exists()) {
                    try {
                        destFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                File sourceFile = new File(sourcePath);
                FileUtils.copyFile(sourceFile, destFile);
                // Increments only after the copy, so with index 2 the bin goes to manual2 and the
                // next save starts manual3.
                incrementManualIndex();
                FileLogger.debug(TAG, "5. " + destPath + " 成功保存手动调整模型的bin文件");
            }
        });
    }

    /**
     * 保存手动调整形象的截图
     */
    public void saveManualImage(final Bitmap bitmap) {
        if (!canSave()) {
            return;
        }
        ThreadPoolTaskExecutor.getInstance().execute(new ThreadPoolTaskExecutor.PriorityTask() {
            @Override
            public void doWork() {
                // Reads the index without changing it, so the screenshot lands in the same manualN
                // folder as its bin only if this task runs before saveManualBin's task increments
                // the index.
                String destPath = FaceDataPathManager.getInstance().getManualImagePath(getManualIndex());
                if (TextUtils.isEmpty(destPath)) {
                    FileLogger.debug(TAG, "4. " + destPath + " 保存路径为空，保存失败");
                    return;
                }
                BitmapUtils.saveBitmap(bitmap, destPath, Bitmap.CompressFormat.PNG);
                FileLogger.debug(TAG, "4. " + destPath + " 成功保存手动调整模型的截图");
            }
        });
    }

    /**
     * With an empty AR URL, saving is always allowed. With a non-empty one, it is refused when the
     * experience plan is not accepted, or when there is neither a local selfie nor a stored selfie
     * URL.
     */
    private boolean canSave() {
        boolean canSave = true;
        if (!TextUtils.isEmpty(UserManager.getInstance().getArUrl()) && !AccountExperiencePlanSettings.isExperiencePlanAccepted()) {
            canSave = false;
            FileLogger.debug(TAG, "saveManualGenImg 用户不参与用户体验计划，所以不保存捏脸数据");
        } else {
            String originImagePath = FaceDataPathManager.getInstance().getOriginImagePath();
            // A null path, from a failed storage lookup, counts as no local selfie.
            boolean originImageExists = originImagePath != null && new File(originImagePath).exists();
            String originImgUrl = FaceDataPrefs.getOriginImgUrl();
            if (!TextUtils.isEmpty(UserManager.getInstance().getArUrl()) && !originImageExists && TextUtils.isEmpty(originImgUrl)) {
                canSave = false;
                FileLogger.debug(TAG, "本地不存在用户自拍图或者用户自拍图的url，所以不保存捏脸数据");
            }
        }
        return canSave;
    }

    /**
     * 上传用户自拍照与自动生成形象的截图，然后上报手动捏脸数据
     */
    public void uploadSelfPhoto() {
        ThreadPoolTaskExecutor.getInstance().execute(new ThreadPoolTaskExecutor.PriorityTask() {
            @Override
            public void doWork() {
                // Runs the rename first, so data saved before login in the temp folder is found
                // under the user-id folder that every later getter returns.
                FaceDataPathManager.getInstance().migrateTempDir();
                // The checks run on the pool thread, not the caller's, because they touch the file
                // system and the network state.
                if (!canUpload()) {
                    return;
                }
                File originImageFile = new File(FaceDataPathManager.getInstance().getOriginImagePath());
                // The selfie exists locally only until its first successful upload; without it,
                // the stored URL that canUpload required stands in, and only the manual folders
                // are sent.
                if (originImageFile.exists()) {
                    FaceDataUploader.uploadImages(UserManager.getInstance().getAccessToken(),
                            FaceDataPathManager.getInstance().getOriginImagePath(),
                            FaceDataPathManager.getInstance().getAutoImagePath(),
                            new ImageUploadCallback() {
                                @Override
                                public void onSuccess(String originImgUrl, String autoGenUrl) {
                                    FileLogger.debug(TAG, "6. 用户自拍照与自动生成形象的截图上传成功： " + originImgUrl + " / " + autoGenUrl);
                                    // 将用户自拍照和自动生成形象的截图删掉
                                    File manual_image = new File(FaceDataPathManager.getInstance().getOriginImagePath());
                                    File auto_generated_image = new File(FaceDataPathManager.getInstance().getAutoImagePath());
                                    // Deleting both images after success makes the next call take
                                    // the else branch, reusing the stored URLs instead of
                                    // uploading again.
                                    manual_image.delete();
                                    auto_generated_image.delete();

                                    FaceDataPrefs.setOriginImgUrl(originImgUrl);
                                    FaceDataPrefs.setAutoGenUrl(autoGenUrl);
                                    uploadManualFolders();
                                }

                                @Override
                                public void onFailure() {
                                    // On failure the images and folders stay as they are, so the
                                    // whole sequence is tried again on the next uploadSelfPhoto.
                                    FileLogger.debug(TAG, "6. 上传用户自拍图失败");
                                }
                            });
                } else {
                    uploadManualFolders();
                }
            }
        });
    }

    /**
     * The checks run in a fixed order: storage, then network, then plan acceptance, then
     * selfie-or-URL. Only the first one that fails is logged.
     */
    private boolean canUpload() {
        boolean canUpload = true;
        boolean isExperiencePlanAccepted = AccountExperiencePlanSettings.isExperiencePlanAccepted();
        String originImagePath = FaceDataPathManager.getInstance().getOriginImagePath();
        // A null path means the facedata folder could not be resolved, and new File(null) would
        // throw, so this returns first.
        if (originImagePath == null) {
            FileLogger.debug(TAG, "facedata directory unavailable, upload skipped");
            return false;
        }
        File originImageFile = new File(originImagePath);
        String originImgUrl = FaceDataPrefs.getOriginImgUrl();
        if (!NetworkUtils2.isNetworkAvailable(ForegroundTracker.getInstance().getContext())) {
            canUpload = false;
            FileLogger.debug(TAG, "网络不好，不满足上传条件");
        } else if (!isExperiencePlanAccepted) {
            canUpload = false;
            FileLogger.debug(TAG, "用户不同意参与用户体验计划，不满足上传条件");
        } else if (!originImageFile.exists() && TextUtils.isEmpty(originImgUrl)) {
            canUpload = false;
            FileLogger.debug(TAG, "本地不存在用户自拍图或者用户自拍图的url，不满足上传条件");
        }
        return canUpload;
    }

    private void uploadManualFolders() {
        File autoGenBinFile = new File(FaceDataPathManager.getInstance().getAutoBinPath());
        // Every report zip must include AutoCreateAvatar.bin, so without it the stored manual data
        // can never be reported and the user's whole facedata folder is removed.
        if (!autoGenBinFile.exists()) {
            FileLogger.debug(TAG, autoGenBinFile.getPath() + " 不存在此文件，不满足上传条件，把facedata文件夹中的内容都删掉");
            FileUtils.deleteDirectory(new File(FaceDataPathManager.getInstance().getFaceDataDir()));
            return;
        }

        File facedataDir = new File(FaceDataPathManager.getInstance().getFaceDataDir());
        // Lists only the top level of the user folder; the loose files there, such as the auto bin
        // and images, are dropped by the directory filter below.
        List<File> facedataSubs = Arrays.asList(facedataDir.listFiles());
        final List<File> manualFolders = new ArrayList<>();
        for (File folder : facedataSubs) {
            if (folder.isDirectory()) {
                manualFolders.add(folder);
            }
        }
        // With no manual folders left, the index goes back to 0 so the next manual save starts at
        // manual0.
        if (manualFolders.size() == 0) {
            FileLogger.debug(TAG, "不存在捏脸数据，无需上报");
            FaceDataPrefs.setManualIndex(0);
            return;
        }

        // 顺序上传手动生成的文件夹里面的文件
        Collections.sort(manualFolders, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareFiles((File) o1, (File) o2);
            }

            // Orders folders by name using String.compareTo.
            public int compareFiles(File file1, File file2) {
                if (file1.isDirectory() && file2.isFile()) {
                    return -1;
                } else if (file1.isFile() && file2.isDirectory()) {
                    return 1;
                } else {
                    return file1.getName().compareTo(file2.getName());
                }
            }
        });
        // Starts one screenshot upload per folder without waiting for any callback, so the reports
        // for several folders can be in progress at once.
        for (final File manualFolder : manualFolders) {
            final String userImagePath = FaceDataPathManager.getInstance().getUserImagePath(manualFolder.getPath());
            final String userBinPath = FaceDataPathManager.getInstance().getUserBinPath(manualFolder.getPath());
            File userImage = new File(userImagePath);
            File userBinPath1 = new File(userBinPath);
            // A folder missing either file can never be reported, so it is deleted instead of
            // being left for later calls.
            if (!userImage.exists() || !userBinPath1.exists()) {
                FileUtils.deleteDirectory(manualFolder);
                FileLogger.debug(TAG, manualFolder.getPath() + "此manual文件夹缺少UserAvatar.png或者UserAvatar.bin，已被删除");
                continue;
            }
            UploadManager3.getInstance().uploadFile(UserManager.getInstance().getAccessToken(), userImagePath, new NoOpImageUploadCallback() {
                @Override
                public void onSuccess(final String path, final String url) {
                    super.onSuccess(path, url);
                    // The zip and report work is moved back onto the pool instead of running
                    // inside the upload listener.
                    ThreadPoolTaskExecutor.getInstance().execute(new ThreadPoolTaskExecutor.PriorityTask() {
                        @Override
                        public void doWork() {
                            FileLogger.debug(TAG, "6. 手工模型截图上传成功： " + path);
                            // The screenshot stays until the report succeeds and removes the
                            // folder, so a failed zip upload or report is retried whole.
                            uploadFaceData(manualFolder.getName(), url,
                                    FaceDataPathManager.getInstance().getAutoBinPath(),
                                    FaceDataPathManager.getInstance().getUserBinPath(manualFolder.getPath()),
                                    FaceDataPathManager.getInstance().getZipPath(manualFolder.getPath()));
                        }
                    });
                }

                @Override
                public void onFailure(String path, String error) {
                    super.onFailure(path, error);
                    FileLogger.debug(TAG, "6. 上传手工模型截图失败" + path);
                }

                @Override
                public void onCancel(String path, String reason) {
                    super.onCancel(path, reason);
                    FileLogger.debug(TAG, "6. 上传手工模型截图失败" + path);
                }
            });
        }
    }

    /**
     * Chains the report for one manual folder: check both bins, zip them to zipPath, upload the
     * zip, then post all four URLs. Each failure along the way only logs and leaves the folder in
     * place.
     */
    private void uploadFaceData(final String folderName, final String userImgUrl, final String autoGenBinPath,
                                final String userBinPath, final String zipPath) {
        File autoGenBin = new File(autoGenBinPath);
        File userBin = new File(userBinPath);
        // Checked again because the files may have been removed between the screenshot upload and
        // this callback.
        if (!autoGenBin.exists()) {
            FileLogger.debug(TAG, "AutoCreateAvatar.bin不存在，不满足上报条件");
            return;
        }
        if (!userBin.exists()) {
            FileLogger.debug(TAG, "UserAvatar.bin不存在，不满足上报条件");
            return;
        }
        List<File> files = new ArrayList<>();
        // The auto bin comes first and the folder's own bin second in the zip.
        files.add(autoGenBin);
        files.add(userBin);
        ZipUtils.zipFiles(files, zipPath);

        FaceDataUploader.uploadBin(zipPath, new ZipUploadCallback() {
            @Override
            public void onSuccess(String zipUrl) {
                FileLogger.debug(TAG, "7. zip包上传成功： " + zipPath);
                // These URLs were stored by uploadSelfPhoto, possibly on an earlier run, and are
                // read fresh here for each folder.
                String originImgUrl = FaceDataPrefs.getOriginImgUrl();
                String autoGenUrl = FaceDataPrefs.getAutoGenUrl();
                FaceDataUploader.postSaveMaterial(UserManager.getInstance().getAccessToken(), originImgUrl, autoGenUrl, userImgUrl, zipUrl, new SuccessCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        try {
                            JSONObject reader = new JSONObject(data);
                            final int errorCode = reader.getInt("error_code");
                            // Only error_code 0 counts as success; any other code, a reply without
                            // that field, or unparsable JSON keeps the folder for a retry.
                            if (errorCode == 0) {
                                // 上报成功后将对应的manual文件夹删掉
                                FileUtils.deleteDirectory(new File(userBin.getParent()));
                                // 同时也需要把zip文件给删除
                                File zipFile = new File(zipPath);
                                zipFile.delete();
                                FileLogger.debug(TAG, "8. 捏脸数据上传成功，对应文件夹为" + folderName);
                            } else {
                                FileLogger.debug(TAG, "8. 捏脸数据上传失败" + reader.optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            FileLogger.debug(TAG, "8. 捏脸数据上传失败");
                        }
                    }
                }, new ErrorCallback() {
                    @Override
                    public void onError(Exception error) {
                        error.printStackTrace();
                        FileLogger.debug(TAG, "8. 捏脸数据上传失败");
                    }
                });
            }

            @Override
            public void onFailure() {
                FileLogger.debug(TAG, "7. zip包上传失败");
            }
        });
    }

    /**
     * Read-modify-write of the stored index, for example 4 becomes 5.
     */
    private void incrementManualIndex() {
        FaceDataPrefs.setManualIndex(getManualIndex() + 1);
    }

    private int getManualIndex() {
        return FaceDataPrefs.getManualIndex();
    }
}
