package spp.speech.jackwaiting.entitys;

import java.util.List;

/**
 * 叮当语义结果（Gson 解析）
 */
public class SemanticParam {

    private String query;
    private String answer;
    private String tips;
    private String noscreen_answer;
    private String speak_tips;
    private SemanticJsonBean semantic_json;
    private DataBean data;
    private List<TemplateBean> template;

    public String getQuery() {
        return query;
    }

    public String getAnswer() {
        return answer;
    }

    public String getTips() {
        return tips;
    }

    public String getNoscreen_answer() {
        return noscreen_answer;
    }

    public String getSpeak_tips() {
        return speak_tips;
    }

    public SemanticJsonBean getSemantic_json() {
        return semantic_json;
    }

    public DataBean getData() {
        return data;
    }

    public List<TemplateBean> getTemplate() {
        return template;
    }

    public static class SemanticJsonBean {

        private SemanticBean semantic;

        public SemanticBean getSemantic() {
            return semantic;
        }

        public static class SemanticBean {

            private String domain;
            private String intent;
            private List<SlotBean> slots;

            public String getDomain() {
                return domain;
            }

            public String getIntent() {
                return intent;
            }

            public List<SlotBean> getSlots() {
                return slots;
            }
        }
    }

    public static class TemplateBean {

        private String strTitle;

        public String getStrTitle() {
            return strTitle;
        }
    }

    public static class DataBean {

        private List<ListItemsBean> listItems;

        public List<ListItemsBean> getListItems() {
            return listItems;
        }

        public static class ListItemsBean {

            private String mediaId;
            private String title;
            private String subTitle;
            private String textContent;
            private SelfDataBean selfData;
            private AudioBean audio;
            private ImageBean image;

            public String getMediaId() {
                return mediaId;
            }

            public String getTitle() {
                return title;
            }

            public String getSubTitle() {
                return subTitle;
            }

            public String getTextContent() {
                return textContent;
            }

            public SelfDataBean getSelfData() {
                return selfData;
            }

            public AudioBean getAudio() {
                return audio;
            }

            public ImageBean getImage() {
                return image;
            }

            public static class SelfDataBean {

                private String singer;
                private String songMid;
                private String title;
                private String type;
                private String sShowName;
                private String sSource;

                public String getSinger() {
                    return singer;
                }

                public String getSongMid() {
                    return songMid;
                }

                public String getTitle() {
                    return title;
                }

                public String getType() {
                    return type;
                }

                public String getsShowName() {
                    return sShowName;
                }

                public String getsSource() {
                    return sSource;
                }
            }

            public static class AudioBean {

                private StreamBean stream;

                public StreamBean getStream() {
                    return stream;
                }

                public static class StreamBean {

                    private String url;

                    public String getUrl() {
                        return url;
                    }
                }
            }

            public static class ImageBean {

                private List<SourcesBean> sources;

                public List<SourcesBean> getSources() {
                    return sources;
                }

                public static class SourcesBean {

                    private String url;

                    public String getUrl() {
                        return url;
                    }
                }
            }
        }
    }
}
